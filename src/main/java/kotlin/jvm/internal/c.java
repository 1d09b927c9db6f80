/*
 * Extends Z2.d with a(), which in o_2 returns the wrapped Java Class.
 */
package kotlin.jvm.internal;

public interface c extends Z2.d {
    Class a();
}
