// Stand-in for the marketing SDK's in-app message closer type as the plugin names it (I.m_2, shrunk
// name; the SDK is not served by a registry); the listeners receive it and call nothing on it.
package I;

public interface m_2 {
}
