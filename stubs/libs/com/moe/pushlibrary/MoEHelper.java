// Stand-in for the MoEngage SDK's MoEHelper (not served by the registry). It keeps the user
// attributes and the tracked events in memory and logs them; nothing is sent anywhere.
package com.moe.pushlibrary;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every setter ends in the synchronized private setUserAttribute, which stores the value under a
 * fixed key and logs it; trackEvent appends { name, payload } to events, and logoutUser clears the
 * attributes but keeps the events.
 */
public class MoEHelper {
    private static final String TAG = "MoEHelper";
    private static MoEHelper instance;

    /** The current user's attributes, by name. */
    public final Map<String, Object> userAttributes = new LinkedHashMap<>();
    /** Tracked events in order, each as { name, payload }. */
    public final List<Object[]> events = new ArrayList<>();

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MoEHelper();
        }
        return instance;
    }

    public void setExistingUser(boolean existing) {
        setUserAttribute("existing_user", (Object) existing);
    }

    public void setUniqueId(String id) {
        setUserAttribute("unique_id", id);
    }

    public void setFirstName(String firstName) {
        setUserAttribute("first_name", firstName);
    }

    public void setLastName(String lastName) {
        setUserAttribute("last_name", lastName);
    }

    public void setEmail(String email) {
        setUserAttribute("email", email);
    }

    public void setGender(String gender) {
        setUserAttribute("gender", gender);
    }

    public void setNumber(String number) {
        setUserAttribute("mobile", number);
    }

    public void setUserAttribute(String name, String value) {
        setUserAttribute(name, (Object) value);
    }

    public void setUserAttribute(String name, long value) {
        setUserAttribute(name, (Object) value);
    }

    public void setUserAttribute(Map<String, ?> attributes) {
        for (Map.Entry<String, ?> entry : attributes.entrySet()) {
            setUserAttribute(entry.getKey(), entry.getValue());
        }
    }

    public void setUserLocation(double lat, double lng) {
        setUserAttribute("location", (Object) (lat + "," + lng));
    }

    private synchronized void setUserAttribute(String name, Object value) {
        userAttributes.put(name, value);
        Log.d(TAG, "attribute " + name + " = " + value);
    }

    public synchronized void trackEvent(String name, JSONObject payload) {
        events.add(new Object[]{name, payload});
        Log.d(TAG, "event " + name + " " + payload);
    }

    public synchronized void logoutUser() {
        userAttributes.clear();
        Log.d(TAG, "user logged out");
    }
}
