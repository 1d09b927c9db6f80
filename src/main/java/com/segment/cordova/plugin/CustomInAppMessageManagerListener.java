/*
 * Decides whether each in-app message is shown and reacts to button clicks on it. Before display,
 * a message whose extras hold "Open Push Primer" has that value copied into
 * SegmentAppboyKitPlugin.deepLinkUrl, deepLinkListener is notified, and the message is discarded.
 * Otherwise the buttons are scanned for a "push-primer" link, and the message is dropped only when
 * that link lacks forceForAllUsers=true and notifications are already enabled. A button click on a
 * primer link opens the app's system settings page. A click on a link holding
 * SegmentAppboyKitPlugin.deepLinkScheme is stored in the shared static deepLinkUrl before the
 * listener is told.
 */
package com.segment.cordova.plugin;

import I.m_2;
import I.o_2;

import L.e_2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import java.util.List;
import java.util.Map;

import p.a_2;
import p.i_2;
import p.q_2;
import p.u_2;

import v.p_2;

public class CustomInAppMessageManagerListener implements e_2 {
    private static final String TAG = "Appboy." + CustomInAppMessageManagerListener.class.getName();
    private final Activity mActivity;
    /**
     * Called without a null check in both deep-link paths, so it must be non-null whenever those
     * paths run.
     */
    private DeepLinkListener deepLinkListener;

    @Override
    public void afterInAppMessageViewClosed(a_2 inAppMessage) {

    }

    @Override
    public void afterInAppMessageViewOpened(View inAppMessageView, a_2 inAppMessage) {

    }

    @Override
    public o_2 beforeInAppMessageDisplayed(a_2 inAppMessage) {

        // check push permission
        boolean isNotificationsEnabled = NotificationManagerCompat.from(mActivity.getApplicationContext()).areNotificationsEnabled();

        i_2 in_app = (i_2) inAppMessage;
        Map<String,String> data = in_app.g;

        // Holds the discard outcome, which both the extras path and the enabled-notifications path
        // return.
        o_2 result = o_2.DISCARD;
        if (data != null && data.containsKey("Open Push Primer")) {
            SegmentAppboyKitPlugin.deepLinkUrl = data.get("Open Push Primer");

            // deepLinkUrl is set first, so the listener can read the new URL when it is notified.
            deepLinkListener.shouldOpenDeepLink();
            return result;
        }


        // checking for presence of push-primer deep link
        boolean containsPrimerButton = false;
        boolean containsForceForAllUsersButton = false;
        if (inAppMessage instanceof q_2) {
            List<u_2> messageButtons = ((q_2) inAppMessage).G;
            if (messageButtons != null) {

                for (u_2 button : messageButtons) {
                    if (button != null && button.f != null) {
                        String url = button.f.toString();
                        if (url != null && url.contains("push-primer")) {
                            containsPrimerButton = true;
                            // Because of the break, only the first button whose URL contains
                            // push-primer decides the force flag; later buttons are ignored.
                            containsForceForAllUsersButton = url.contains("forceForAllUsers=true");
                            break;
                        }

                    }
                }
            }

        }

        // With a primer button and force off, the result follows the notification state: enabled
        // returns DISCARD, disabled returns DISPLAY_NOW. For example, a primer URL with
        // forceForAllUsers=true is shown even when notifications are on.
        o_2 displayOption = o_2.DISPLAY_NOW;
        // If contains the primer button
        if (containsPrimerButton) {

            // If primer button contains forceForAllUsers=true, always show push primer in-app message
            if (containsForceForAllUsersButton) {
                return displayOption;
            }
            else {
                // Does not contain forceForAllUsers=true, only show primer if push is not enabled for the application
                if (isNotificationsEnabled) {
                    return result;
                }
                else {
                    return displayOption;
                }
            }
        }
        else {
            // Does not contain push primer button option
            return displayOption;
        }
    }

    @Override
    public void beforeInAppMessageViewClosed(View inAppMessageView, a_2 inAppMessage) {

    }

    @Override
    public void beforeInAppMessageViewOpened(View inAppMessageView, a_2 inAppMessage) {
    }

    @Override
    public boolean onInAppMessageButtonClicked(a_2 inAppMessage, u_2 button) {
        // Runs the interface default for its side effects but ignores its value and always reports
        // false.
        e_2.super.onInAppMessageButtonClicked(inAppMessage, button);
        return false;
    }

    @Override
    public boolean onInAppMessageClicked(a_2 inAppMessage) {
        // As with the button overload, the default runs and false is returned regardless.
        e_2.super.onInAppMessageClicked(inAppMessage);
        return false;
    }

    @Override
    public void onInAppMessageDismissed(a_2 inAppMessage) {

    }

    public boolean onInAppMessageReceived(a_2 inAppMessage) {
        return false;
    }

    @Override
    public boolean onInAppMessageButtonClicked(
            a_2 inAppMessage,
            u_2 button,
            m_2 clickAction
    ) {
        if (button.f != null) {
            String url = button.f.toString();
            if (url != null && url.contains("push-primer")) {

                // The settings intent is posted to the activity's UI thread rather than started on
                // the calling thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS");
                            // Starting an activity from the application context, not an activity,
                            // requires FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A package: URI with this app's package name points the settings
                            // screen at this app.
                            Uri uri = Uri.fromParts(
                                    "package",
                                    mActivity.getApplicationContext().getPackageName(),
                                    null
                            );
                            intent.setData(uri);
                            mActivity.getApplicationContext().startActivity(intent);
                        } catch (Exception e) {
                            String errorMsg = e.getMessage();
                        }

                    }
                });

            }

            // This check is independent of the primer branch, so a primer URL that also contains
            // the deep-link scheme both opens settings and is forwarded.
            if (!p_2.d(url)) {
                if (url.contains(SegmentAppboyKitPlugin.deepLinkScheme)) {
                    SegmentAppboyKitPlugin.deepLinkUrl = url;

                    deepLinkListener.shouldOpenDeepLink();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInAppMessageClicked(a_2 inAppMessage, m_2 clickAction) {
        return false;
    }

    public CustomInAppMessageManagerListener(
            Activity activity,
            DeepLinkListener deepLinkListener
    ) {
        mActivity = activity;
        this.deepLinkListener = deepLinkListener;
    }
}
