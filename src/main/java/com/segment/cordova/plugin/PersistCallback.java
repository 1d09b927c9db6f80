package com.segment.cordova.plugin;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

/**
 * A JavaScript callback of a fixed id that stays open: each result is sent to the web view under
 * that id.
 */
public class PersistCallback {
    private final String callbackId;
    private CordovaWebView webView;

    public PersistCallback(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void setWebView(CordovaWebView webView) {
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        webView.sendPluginResult(pluginResult, callbackId);
    }
}
