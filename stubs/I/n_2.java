// Stand-in for the marketing SDK's in-app message manager as the plugin names it (I.n_2, shrunk
// names; the SDK is not served by a registry): the listeners and view-wrapper factory it is given.
package I;

import com.appboy.cordova.CordovaInAppMessageViewWrapper;

import L.d_2;
import L.e_2;

public class n_2 {
    /** The manager's log tag. */
    public static final String o = "Appboy.InAppMessageManager";

    /** The in-app message manager listener. */
    public e_2 l_3;
    /** The HTML in-app message action listener. */
    public d_2 n;
    /** The in-app message view-wrapper factory. */
    public CordovaInAppMessageViewWrapper.CordovaInAppMessageViewWrapperFactory m;
}
