/*
 * Checks under Robolectric what MoEngageUtil hands to the MoEHelper instance: user attributes for
 * a logged-in user, none for a guest, and the names and payloads of two tracked events. Each test
 * first calls TestSupport.serve, which can edit the seed before serving it. The logged-in test
 * then calls TestSupport.login before reading moe.userAttributes and moe.events.
 */
package com.jaltanex.sherlynchopra.utils;

import com.google.gson.JsonObject;
import com.jaltanex.sherlynchopra.TestSupport;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.moe.pushlibrary.MoEHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MoEngageUtilTest {
    /**
     * The assertions read this helper, so they rely on MoEngageUtil writing to the same instance
     * that getInstance(null) returns.
     */
    private final MoEHelper moe = MoEHelper.getInstance(null);

    @Test
    public void loggedInUserAttributesReachMoEngage() throws Exception {
        // The first seeded user gets 120 coins and one extra badge before serving; the assertions
        // below read these back as wallet_balance and the badge keys.
        TestSupport.serve(seed -> {
            JsonObject jonas = seed.getAsJsonArray("users").get(0).getAsJsonObject();
            jonas.addProperty("coins", 120);
            JsonObject badge = new JsonObject();
            badge.addProperty("name", "Super Fan");
            badge.addProperty("level", "3");
            jonas.getAsJsonObject("customer").getAsJsonArray("badges").add(badge);
        });
        TestSupport.login("token-jonas");

        MoEngageUtil.setUserAttributes(RuntimeEnvironment.getApplication());

        assertEquals("c-501", moe.userAttributes.get("unique_id"));
        assertEquals("Jonas", moe.userAttributes.get("first_name"));
        assertEquals("jonas.pike@example.com", moe.userAttributes.get("email"));
        // Each badge writes the same keys: the last one's values stay.
        assertEquals("Super Fan", moe.userAttributes.get("user_badge_name"));
        assertEquals("3", moe.userAttributes.get("user_badge_level"));
        assertEquals(120L, moe.userAttributes.get("wallet_balance"));
        // The expected URL uses the host and default port (18080) on which Backend listens.
        assertEquals("http://127.0.0.1:18080/", moe.userAttributes.get("get_base_url"));

        // A balance that is not a whole number is sent as 0.
        SingletonUserInfo.getInstance().setWalletBalance("12.5");
        // Only the SingletonUserInfo balance changed, so this second call reads the balance from
        // there rather than from the server.
        MoEngageUtil.setUserAttributes(RuntimeEnvironment.getApplication());
        assertEquals(0L, moe.userAttributes.get("wallet_balance"));
    }

    @Test
    public void guestSendsNoAttributes() {
        TestSupport.serve();
        MoEngageUtil.setUserAttributes(RuntimeEnvironment.getApplication());
        // Without TestSupport.login, no key is set at all, not even with empty values.
        assertEquals(0, moe.userAttributes.size());
    }

    @Test
    public void actionsTrackTheirEvents() throws Exception {
        TestSupport.serve();
        MoEngageUtil.actionClicked("Home_Drawer_Home_Option");
        // With a null purchase response, the asserts below expect the product id and price to
        // carry the same placeholder text instead of being left out.
        MoEngageUtil.actionContentPurchase(null, "Fail", "no coins");

        // Each tracked event is an array of name and JSONObject payload, kept in call order.
        assertEquals("Ui_Clicked", moe.events.get(0)[0]);
        JSONObject clicked = (JSONObject) moe.events.get(0)[1];
        assertEquals("Home_Drawer_Home_Option", clicked.getString("UiComponent"));
        assertEquals("Clicked", clicked.getString("action"));

        assertEquals("ContentPurchase", moe.events.get(1)[0]);
        JSONObject purchase = (JSONObject) moe.events.get(1)[1];
        assertEquals("purchaseResponseObject null", purchase.getString("content_purchase_product_id"));
        assertEquals("purchaseResponseObject null", purchase.getString("price"));
        assertEquals("Fail", purchase.getString("status"));
        assertEquals("no coins", purchase.getString("reason"));
    }
}
