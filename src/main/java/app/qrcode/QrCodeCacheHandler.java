/*
 * Handles a plugin call that carries a Base64 QR code. execute decodes it, stores the bytes in the
 * GaidState cache under a JSON key built from the session's data, and answers the Cordova callback
 * with the bytes encoded again. Both result paths reach the callback through the CordovaHolder in
 * session.secondary, so session must be set before execute or onFailure runs. onFailure sends the
 * server error text to that same callback.
 */
package app.qrcode;

import android.content.Context;
import android.util.Base64;

import app.core.GaidState;
import app.core.InAppHandler;
import app.core.PluginBase;
import app.core.PluginCall;

import bridge.CordovaHolder;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public final class QrCodeCacheHandler extends PluginBase {
    public InAppHandler session;

    public QrCodeCacheHandler(int i, JSONObject json, Context context) {
        super(i, json, context);
    }

    @Override
    public final void onStart() {
        System.currentTimeMillis();
    }

    /**
     * The code and the message are joined with no separator, so code 500 with message "Bad"
     * reports "Failed server request: 500Bad".
     */
    @Override
    public final void onFailure(int i, String errorMsg) {
        Throwable e = new Exception("Failed server request: " + i + errorMsg);
        e.getMessage();
        ((CordovaHolder) this.session.secondary).callbackContext.error(e.getMessage());
    }

    @Override
    public final void execute(PluginCall pluginCall, GaidState gaidState) {
        InAppHandler inAppHandler = this.session;
        CallbackContext callbackContext = ((CordovaHolder) inAppHandler.secondary).callbackContext;
        try {
            // A missing QRCodeString throws JSONException, which the outer catch reports.
            byte[] qrBytes = Base64.decode(pluginCall.getData().getString("QRCodeString"), Base64.DEFAULT);
            // The session's primary must be a HashMap; its entries become the fields of the cache
            // key.
            JSONObject json = new JSONObject((HashMap) inAppHandler.primary);
            GaidState instance = GaidState.getInstance();
            ConcurrentHashMap cacheMap = (instance == null ? null : instance.cache).map;
            // Every earlier entry is removed before this call's entry is put.
            cacheMap.clear();
            try {
                // The key is stored without its data object's $creation_timestamp field; if the
                // session has no "data" object, the JSONException is only printed and nothing is
                // cached, yet success is still sent below.
                json.getJSONObject("data").remove("$creation_timestamp");
                cacheMap.put(json, qrBytes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Encoding with Base64.DEFAULT inserts line breaks, so the returned text can differ in
            // whitespace from QRCodeString while it holds the same bytes.
            callbackContext.success(Base64.encodeToString(qrBytes, Base64.DEFAULT));
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
            callbackContext.error(e.getMessage());
        }
    }
}
