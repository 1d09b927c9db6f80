/*
 * Abstract reference base on r_2 that takes a receiver, owner class, name, signature and flags,
 * and exposes both getter and setter accessors. Calling it as a one-argument function reads
 * through get, and getDelegate forwards to the object from getReflected, viewed as Z2.h.
 */
package kotlin.jvm.internal;

public abstract class m_2 extends r_2 implements Z2.h {
    public Z2.i getGetter_2() {
        getGetter();
        return null;
    }

    @Override // Z2.h
    public Z2.g_2 getSetter() {
        ((Z2.h) getReflected()).getSetter();
        return null;
    }

    public Z2.f_2 getSetter_2() {
        getSetter();
        return null;
    }

    public m_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override // kotlin.jvm.internal.r_2
    public Z2.b computeReflected() {
        // Dereferences w_2.a, so a null there throws NullPointerException, then returns this
        // reference.
        w_2.a.getClass();
        return this;
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }

    @Override // Z2.h
    public Z2.j_2 getGetter() {
        ((Z2.h) getReflected()).getGetter();
        return null;
    }

    @Override // Z2.h
    public Object getDelegate(Object obj) {
        return ((Z2.h) getReflected()).getDelegate(obj);
    }
}
