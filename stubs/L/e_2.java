// Stand-in for the marketing SDK's in-app message manager listener interface as the plugin names it
// (L.e_2, shrunk names; the SDK is not served by a registry).
package L;

import android.view.View;

import I.m_2;
import I.o_2;
import p.a_2;
import p.u_2;

public interface e_2 {
    void afterInAppMessageViewClosed(a_2 inAppMessage);

    void afterInAppMessageViewOpened(View inAppMessageView, a_2 inAppMessage);

    o_2 beforeInAppMessageDisplayed(a_2 inAppMessage);

    void beforeInAppMessageViewClosed(View inAppMessageView, a_2 inAppMessage);

    void beforeInAppMessageViewOpened(View inAppMessageView, a_2 inAppMessage);

    /** False: the click is left to the SDK's default handling. */
    default boolean onInAppMessageButtonClicked(a_2 inAppMessage, u_2 button) {
        return false;
    }

    /** False: the click is left to the SDK's default handling. */
    default boolean onInAppMessageClicked(a_2 inAppMessage) {
        return false;
    }

    void onInAppMessageDismissed(a_2 inAppMessage);

    boolean onInAppMessageButtonClicked(a_2 inAppMessage, u_2 button, m_2 closer);

    boolean onInAppMessageClicked(a_2 inAppMessage, m_2 closer);
}
