// Stand-in for the marketing SDK's entry point com.appboy.Appboy (not served by a registry): the
// members SegmentAppboyKitPlugin calls. It keeps the users, events, purchases and push token it is
// given, and the news feed it inherits from h.a_2.
package com.appboy;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import h.a_2;
import h.m_2;
import q.b_2;

public class Appboy extends a_2 {
    private static Appboy instance;
    private static boolean disabled;

    public final Map<String, m_2> users = new HashMap<>();
    public final List<JSONObject> loggedEvents = new ArrayList<>();
    public final List<JSONObject> loggedPurchases = new ArrayList<>();
    public String pushToken;
    private m_2 currentUser = new m_2(null);

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public static void disableSdk(Context context) {
        disabled = true;
    }

    public static void enableSdk(Context context) {
        disabled = false;
    }

    /** Drops everything the SDK holds: users, events, purchases and the feed. */
    public static synchronized void wipeData(Context context) {
        instance = null;
    }

    public void changeUser(String userId) {
        if (disabled || userId == null || userId.equals(currentUser.userId)) {
            return;
        }
        m_2 user = users.get(userId);
        if (user == null) {
            user = new m_2(userId);
            users.put(userId, user);
        }
        currentUser = user;
    }

    /** The signed-in user, or null while the SDK is disabled. */
    public m_2 getCurrentUser() {
        return disabled ? null : currentUser;
    }

    public void registerAppboyPushMessages(String token) {
        if (!disabled) {
            pushToken = token;
        }
    }

    public void logCustomEvent(String eventName, b_2 properties) {
        if (disabled) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("name", eventName);
            event.put("user", currentUser.userId);
            event.put("properties", properties == null ? null : properties.forJsonPut());
        } catch (JSONException e) {
            return;
        }
        loggedEvents.add(event);
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price, int quantity, b_2 properties) {
        if (disabled) {
            return;
        }
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("productId", productId);
            purchase.put("currency", currencyCode);
            purchase.put("price", price);
            purchase.put("quantity", quantity);
            purchase.put("user", currentUser.userId);
            purchase.put("properties", properties == null ? null : properties.forJsonPut());
        } catch (JSONException e) {
            return;
        }
        loggedPurchases.add(purchase);
    }
}
