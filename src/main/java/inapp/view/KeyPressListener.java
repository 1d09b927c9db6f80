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
    public final HtmlViewEngine owner;

    public KeyPressListener(HtmlViewEngine htmlViewEngine) {
        this.owner = htmlViewEngine;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        HtmlViewEngine htmlViewEngine = this.owner;
        SdkInstance sdkInstance = htmlViewEngine.sdkInstance;
        try {
            // Every key event is logged first, before the back-press check.
            Logger.log(sdkInstance.logger, 0, null, null, new KeyEventMessage(htmlViewEngine, keyCode, event, 4), 7);
            // 0 is KeyEvent.ACTION_DOWN and 4 is KeyEvent.KEYCODE_BACK: a back press dismisses the view.
            if (event.getAction() == 0 && keyCode == 4) {
                Logger.log(sdkInstance.logger, 0, null, null, new HtmlViewEngineLog(htmlViewEngine, 6), 7);
                RelativeLayout container = htmlViewEngine.container;
                // With no container there is nothing to dismiss, but the back press is still
                // consumed.
                if (container != null) {
                    InAppModuleManager manager = InAppModuleManager.INSTANCE;
                    // The handler is bound to whichever activity is current when the key arrives.
                    Activity activity = manager.getCurrentActivity();
                    InAppHandler inAppHandler = new InAppHandler(activity, sdkInstance);
                    ActionType actionType = ActionType.DISMISS;
                    inAppHandler.handleAction(container, new InAppAction(actionType), htmlViewEngine.payload);
                }
                // Returning true consumes the back press; any other key falls through to default
                // handling.
                return true;
            }
        } catch (Throwable t) {
            // Any failure is logged and the event is reported as unhandled.
            Logger.log(sdkInstance.logger, 1, t, null, new HtmlViewEngineLog(htmlViewEngine, 7), 4);
        }
        return false;
    }
}
