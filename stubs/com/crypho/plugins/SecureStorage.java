// Stands in for the main class of the secure-storage plugin (cordova-plugin-secure-storage,
// com.crypho.plugins.SecureStorage), shrunk member names as app.device.DeferredTask uses them:
// `b` the service (alias) of the current call, `d(service)` its key alias, `b(service)` its
// preferences holder, `a()` deletes its old key pair, `h` the key-spec helper, `e` the pending
// callback, `g` the busy flag. Loading it installs the device's key store stand-in
// (keystore.DeviceKeyStore), as the platform has it installed on a device.
package com.crypho.plugins;

import android.content.Context;
import android.content.SharedPreferences;

import inapp.PreferenceStore;

import keystore.DeviceKeyStore;

import java.security.KeyStore;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

public class SecureStorage extends CordovaPlugin {
    static {
        DeviceKeyStore.install();
    }

    public volatile boolean g;
    public String b;
    public CallbackContext e;
    public PreferenceStore h = new PreferenceStore(null, 0);

    /** The preferences of one service. */
    public static final class Prefs {
        public final SharedPreferences a;

        Prefs(SharedPreferences a) {
            this.a = a;
        }
    }

    public String d(String service) {
        return cordova.getContext().getPackageName() + "." + service;
    }

    public Prefs b(String service) {
        return new Prefs(cordova.getContext().getSharedPreferences("SS_" + service, Context.MODE_PRIVATE));
    }

    /** Deletes the old key pair of the current service from the Android key store. */
    public void a() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.deleteEntry(d(b));
    }
}
