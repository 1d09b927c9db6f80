/*
 * Counterpart of m_2 without setter accessors, built on r_2 from the same five constructor
 * arguments. Calling it as a one-argument function returns get(obj), and getDelegate forwards to
 * the getReflected result, viewed as Z2.k_2.
 */
package kotlin.jvm.internal;

public abstract class p_2 extends r_2 implements Z2.k_2 {
    public Z2.i getGetter_2() {
        getGetter();
        return null;
    }

    public p_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override // kotlin.jvm.internal.r_2
    public Z2.b computeReflected() {
        w_2.a.getClass();
        return this;
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }

    @Override // Z2.k_2
    public Z2.j_2 getGetter() {
        ((Z2.k_2) getReflected()).getGetter();
        return null;
    }

    @Override // Z2.k_2
    public Object getDelegate(Object obj) {
        return ((Z2.k_2) getReflected()).getDelegate(obj);
    }
}
