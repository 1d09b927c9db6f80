// Stand-in for the marketing SDK Cordova plugin's com.appboy.cordova.CordovaInAppMessageViewWrapper
// (not served by a registry); the plugin only creates its factory and hands it to the in-app
// message manager (I.n_2.m).
package com.appboy.cordova;

public class CordovaInAppMessageViewWrapper {
    public static class CordovaInAppMessageViewWrapperFactory {
    }
}
