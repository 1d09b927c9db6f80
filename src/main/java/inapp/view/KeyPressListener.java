/*
 * Key listener for an HtmlViewEngine's view that logs every key event and turns a back-key press
 * into a dismiss action. The dismiss goes through a new InAppHandler, built from the current
 * activity and the engine's SDK instance, and applies to the engine's container and payload.
 */
package inapp.view;

import actiontypes.ActionType;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.InAppHandler;

import inapp.InAppModuleManager;

import inappactions.InAppAction;

import keylog.KeyEventMessage;

import logging.Logger;

import sdk.SdkInstance;

public final class KeyPressListener implements View.OnKeyListener {
    public final HtmlViewEngine htmlViewEngine;

    public KeyPressListener(HtmlViewEngine htmlViewEngine) {
        this.htmlViewEngine = htmlViewEngine;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        SdkInstance sdkInstance = htmlViewEngine.sdkInstance;
        try {
            Logger.log(sdkInstance.logger, 0, null, null, new KeyEventMessage(htmlViewEngine, keyCode, event, 4), 7);
            // A back press (its key-down event) dismisses the view.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.log(sdkInstance.logger, 0, null, null, new HtmlViewEngineLog(htmlViewEngine, 6), 7);
                // When there is no container, nothing is dismissed, but the back press still
                // returns true and so counts as consumed.
                RelativeLayout container = htmlViewEngine.container;
                if (container != null) {
                    Activity activity = InAppModuleManager.INSTANCE.getCurrentActivity();
                    InAppHandler inAppHandler = new InAppHandler(activity, sdkInstance);
                    inAppHandler.handleAction(container, new InAppAction(ActionType.DISMISS), htmlViewEngine.payload);
                }
                // Returning true marks the back press as handled, so it is not passed on to other
                // handlers.
                return true;
            }
        } catch (Throwable t) {
            // Any failure is logged and falls through to return false, leaving the key unhandled.
            Logger.log(sdkInstance.logger, 1, t, null, new HtmlViewEngineLog(htmlViewEngine, 7), 4);
        }
        // Other keys, and back-key up events, return false so the view's default handling still
        // runs.
        return false;
    }
}
