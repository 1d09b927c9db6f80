package bridge;

import org.apache.cordova.CallbackContext;

/** Holds the Cordova callback that a request answers. */
public final class CordovaHolder {
    public final CallbackContext callbackContext;

    public CordovaHolder(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
