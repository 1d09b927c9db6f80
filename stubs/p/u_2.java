// Stand-in for the marketing SDK's in-app message button as the plugin names it (p.u_2, shrunk names;
// the SDK is not served by a registry): the URI it opens (field f).
package p;

import android.net.Uri;

public class u_2 {
    public Uri f;

    public u_2(Uri uri) {
        this.f = uri;
    }
}
