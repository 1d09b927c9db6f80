/*
 * Proxy handler that forwards each call to a target object. It looks the method up again through
 * the target's own class loader, so the proxy's interface and the target's class may come from
 * different loaders.
 */
package reflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveInvocationHandler implements InvocationHandler {
    public final Object target;

    public ReflectiveInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ClassLoader classLoader = this.target.getClass().getClassLoader();
        try {
            // Resolve the same interface through the target's class loader and call it there.
            Class<?> cls = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
            Class<?>[] parameterTypes = method.getParameterTypes();
            Method declaredMethod = cls.getDeclaredMethod(method.getName(), parameterTypes);
            return declaredMethod.invoke(this.target, args);
        } catch (InvocationTargetException e) {
            // An exception thrown by the target method is unwrapped and rethrown as is, so callers
            // see the original exception rather than the reflection wrapper.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e) {
            // A lookup or access failure, such as a method missing on the resolved class, becomes
            // a RuntimeException that names the method.
            throw new RuntimeException("Reflection failed for method " + method, e);
        }
    }
}
