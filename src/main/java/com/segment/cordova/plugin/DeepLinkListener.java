package com.segment.cordova.plugin;

/**
 * Told when SegmentAppboyKitPlugin.deepLinkUrl holds a link to open.
 */
public interface DeepLinkListener {
    void shouldOpenDeepLink();
}
