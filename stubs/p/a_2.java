// Stand-in for the marketing SDK's in-app message interface as the plugin names it (p.a_2, shrunk
// name; the SDK is not served by a registry).
package p;

public interface a_2 {
}
