/*
 * Runtime helpers for function values: an arity check that fails with a ClassCastException naming
 * the expected FunctionN type, and a wrapper that turns an array into H2.n_2.
 */
package kotlin.jvm.internal;

public abstract class y_2 {
    // Throws a ClassCastException unless the object is null or a function of the expected arity.
    public static void a(int expectedArity, Object obj) {
        if (obj != null) {
            // Arity comes from getArity for g_2, otherwise from whichever U2 interface matches
            // first, giving 0, 1, 2, 3, 4 or 6, and -1 for anything else; for example, an H2.c
            // that is also U2.p_2 passes a check for 2 but throws for 3.
            int arity = obj instanceof H2.c ? obj instanceof g_2 ? ((g_2) obj).getArity() : obj instanceof U2.a_2 ? 0 : obj instanceof U2.l_2 ? 1 : obj instanceof U2.p_2 ? 2 : obj instanceof U2.q ? 3 : obj instanceof U2.r_2 ? 4 : obj instanceof U2.t_2 ? 6 : -1 : -1;
            if (obj instanceof H2.c && arity == expectedArity) {
                return;
            }
            String functionName = A2.i.k(expectedArity, "kotlin.jvm.functions.Function");
            // The message is the object's class name, then " cannot be cast to ", then the
            // function name built just above.
            String message = androidx.collection.a_2.n(obj.getClass().getName(), " cannot be cast to ", functionName);
            ClassCastException classCastException = new ClassCastException(message);
            k_2.i(classCastException, y_2.class.getName());
            throw classCastException;
        }
    }

    public static final H2.n_2 b(Object[] array) {
        // The array is checked by k_2.e under the name "array" before it is wrapped.
        k_2.e(array, "array");
        return new H2.n_2(array);
    }
}
