package com.segment.cordova.plugin;

import L.d_2;

import android.content.Context;
import android.os.Bundle;

import v.p_2;

/**
 * Only other-URL actions do anything; the close, custom-event and newsfeed callbacks do nothing.
 */
public class CustomHtmlInAppMessageActionListener implements d_2 {
    private final Context mContext;
    private DeepLinkListener deepLinkListener;

    @Override
    public void onCloseClicked(p.a_2 inAppMessage, String url, Bundle queryBundle) {

    }

    @Override
    public boolean onCustomEventFired(p.a_2 inAppMessage, String url, Bundle queryBundle) {
        return false;
    }

    @Override
    public boolean onNewsfeedClicked(p.a_2 inAppMessage, String url, Bundle queryBundle) {
        return false;
    }

    @Override
    public boolean onOtherUrlAction(p.a_2 inAppMessage, String url, Bundle queryBundle) {
        String lowercaseScheme = SegmentAppboyKitPlugin.deepLinkScheme.toLowerCase();

        // The scheme match ignores case and may hit anywhere in the URL, not only at its start; the
        // URL must hold "://", where the deep link's path starts.
        if (!p_2.d(url) && url.toLowerCase().contains(lowercaseScheme) && url.contains("://")) {
            int idx = url.indexOf("://");
            SegmentAppboyKitPlugin.deepLinkUrl = SegmentAppboyKitPlugin.deepLinkScheme
                    + url.substring(idx);

            // open deep link into our app
            deepLinkListener.shouldOpenDeepLink();
        }
        return false;
    }

    public CustomHtmlInAppMessageActionListener(Context context, DeepLinkListener deepLinkListener) {
        mContext = context;
        this.deepLinkListener = deepLinkListener;
    }
}
