// Stand-in for a marketing SDK log-message lambda as the plugin names it (h.c_2, shrunk name; the
// SDK is not served by a registry): the warning for an attribute key that could not be unset.
package h;

import kotlin.jvm.functions.Function0;

public class c_2 implements Function0<String> {
    private final String key;

    /** kind: which of the shrunk lambdas sharing this class; the plugin uses 0, the unset warning. */
    public c_2(String key, int kind) {
        this.key = key;
    }

    @Override
    public String invoke() {
        return "Failed to unset custom attribute " + key + ".";
    }
}
