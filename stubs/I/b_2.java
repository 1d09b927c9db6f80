// Stand-in for the marketing SDK's accessor of the in-app message manager as the plugin names it
// (I.b_2, shrunk name; the SDK is not served by a registry).
package I;

public class b_2 {
    private static n_2 manager;

    /** The in-app message manager, one per process. */
    public static synchronized n_2 e() {
        if (manager == null) {
            manager = new n_2();
        }
        return manager;
    }
}
