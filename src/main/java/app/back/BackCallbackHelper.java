/*
 * Static helpers for back-gesture callbacks: one casts an Object to OnBackInvokedCallback, the
 * other registers a callback with the dispatcher, passing 1000000 as its priority.
 */
package app.back;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackHelper {
    public static OnBackInvokedCallback toBackCallback(Object obj) {
        return (OnBackInvokedCallback) obj;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, androidx.appcompat.app.c callback) {
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
