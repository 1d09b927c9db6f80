/*
 * An H2.c that reports its own arity, which y_2.a reads before any other check.
 */
package kotlin.jvm.internal;

public interface g_2 extends H2.c {
    int getArity();
}
