// Stand-in for marketing SDK log-message lambdas as the plugin names them (h.d_2, shrunk name; the
// SDK is not served by a registry).
package h;

import kotlin.jvm.functions.Function0;

public class d_2 {
    public static final Function0<String> r = () -> "Failed to set attribution data.";
    public static final Function0<String> x = () -> "Custom attribute key was invalid or blocklisted. Not unsetting.";
}
