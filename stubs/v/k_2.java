// Stand-in for the marketing SDK's logger as the plugin names it (v.k_2, shrunk names; the SDK is
// not served by a registry): tags and log lines through android.util.Log.
package v;

import android.util.Log;

import kotlin.jvm.functions.Function0;

public class k_2 {
    public static final k_2 a = new k_2();

    /** The log tag for a class. */
    public static String h(Class<?> type) {
        return "Appboy." + type.getSimpleName();
    }

    /** A debug line. */
    public static void e(String tag, String message) {
        Log.d(tag, message);
    }

    /** A line of the given priority for the source object; mask is the shrunk default-argument mask. */
    public static void d(k_2 logger, Object source, int priority, Throwable throwable, Function0<String> message, int mask) {
        String text = message.invoke();
        if (throwable != null) {
            text = text + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priority, h(source.getClass()), text);
    }
}
