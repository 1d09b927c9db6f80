// Stand-in for the marketing SDK's InAppMessageOperation as the plugin names it (I.o_2, shrunk name;
// the SDK is not served by a registry).
package I;

public enum o_2 {
    DISPLAY_NOW, DISCARD
}
