// Stand-in for the marketing SDK's base in-app message as the plugin names it (p.i_2, shrunk names;
// the SDK is not served by a registry): its extras (field g).
package p;

import java.util.Map;

public class i_2 implements a_2 {
    public Map<String, String> g;

    public i_2(Map<String, String> extras) {
        this.g = extras;
    }
}
