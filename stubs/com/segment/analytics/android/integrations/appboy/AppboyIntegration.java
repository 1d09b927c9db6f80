// Stand-in for the analytics library's marketing SDK integration
// com.segment.analytics.android.integrations.appboy.AppboyIntegration (not served by a registry):
// its debug-logging switch.
package com.segment.analytics.android.integrations.appboy;

public class AppboyIntegration {
    public static boolean isAppboyLogEnabled = false;
}
