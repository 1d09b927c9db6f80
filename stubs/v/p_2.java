// Stand-in for the marketing SDK's string helper as the plugin names it (v.p_2, shrunk name; the SDK
// is not served by a registry).
package v;

public class p_2 {
    /** True when the string is null, empty or only whitespace. */
    public static boolean d(String value) {
        return value == null || value.trim().isEmpty();
    }
}
