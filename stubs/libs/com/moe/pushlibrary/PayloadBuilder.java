// Stand-in for the MoEngage SDK's PayloadBuilder (not served by the registry): builds an event's
// attributes as a JSON object.
package com.moe.pushlibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Every putAttr call goes through put, which rethrows JSONException as IllegalArgumentException;
 * dates are stored as epoch milliseconds.
 */
public class PayloadBuilder {
    private final JSONObject payload = new JSONObject();

    public PayloadBuilder putAttrString(String name, String value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrDate(String name, Date value) {
        return put(name, value.getTime());
    }

    public PayloadBuilder putAttrInt(String name, int value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrLong(String name, long value) {
        return put(name, value);
    }

    public JSONObject build() {
        return payload;
    }

    private PayloadBuilder put(String name, Object value) {
        try {
            payload.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
