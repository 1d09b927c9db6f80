// Stand-in for the marketing SDK's HTML in-app message action listener interface as the plugin names
// it (L.d_2, shrunk name; the SDK is not served by a registry).
package L;

import android.os.Bundle;

import p.a_2;

public interface d_2 {
    void onCloseClicked(a_2 inAppMessage, String url, Bundle queryBundle);

    boolean onCustomEventFired(a_2 inAppMessage, String url, Bundle queryBundle);

    boolean onNewsfeedClicked(a_2 inAppMessage, String url, Bundle queryBundle);

    boolean onOtherUrlAction(a_2 inAppMessage, String url, Bundle queryBundle);
}
