/*
 * Declares one getter that yields an object's function delegate, typed as H2.c.
 */
package kotlin.jvm.internal;

public interface f_2 {
    H2.c getFunctionDelegate();
}
