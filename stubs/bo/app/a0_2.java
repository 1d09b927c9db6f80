// Stand-in for the marketing SDK's attribute-key check as the plugin names it (bo.app.a0_2, shrunk
// name; the SDK is not served by a registry).
package bo.app;

import java.util.Set;

public class a0_2 {
    /** True when the key is not blank and not blocklisted. */
    public static boolean a(String key, Set<String> blocklistedKeys) {
        return key != null && !key.trim().isEmpty() && !blocklistedKeys.contains(key);
    }
}
