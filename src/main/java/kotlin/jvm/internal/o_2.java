/*
 * Wraps a Java Class so it can serve as c; equality and hashing follow the wrapped class, and
 * toString notes that Kotlin reflection is unavailable.
 */
package kotlin.jvm.internal;

public final class o_2 implements c {
    public final Class b;

    public o_2(Class cls) {
        k_2.e(cls, "jClass");
        this.b = cls;
    }

    @Override // kotlin.jvm.internal.c
    public Class a() {
        return this.b;
    }

    public boolean equals(Object obj) {
        // An object of any other type is never equal to a wrapper; two wrappers are compared by
        // k_2.a on their classes.
        return (obj instanceof o_2) && k_2.a(this.b, ((o_2) obj).b);
    }

    public int hashCode() {
        return this.b.hashCode();
    }

    public String toString() {
        return this.b + " (Kotlin reflection is not available)";
    }
}
