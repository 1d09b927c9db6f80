/*
 * Forwards an uncaught throwable to the thread pre-handler on Android releases below API 28. It
 * finds that handler by reflection and caches the lookup in _preHandler.
 */
package exceptionhandler;

import android.os.Build;
import coroutinecontext.AbstractContextElement;
import coroutines2.ContextElement;
import coroutines2.CoroutineContext;
import coroutines.CoroutineKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class UncaughtExceptionHandlerCompat extends AbstractContextElement implements ContextElement {
    /**
     * Holds this object until the first lookup, then the found Method or null, so later calls
     * reuse the result.
     */
    private volatile Object _preHandler;

    public UncaughtExceptionHandlerCompat() {
        super(CoroutineKey.primaryKey);
        this._preHandler = this;
    }

    public void dispatchUncaught(CoroutineContext coroutineContext, Throwable th) throws IllegalAccessException, InvocationTargetException {
        Method method;
        Object invoke;
        // From API 28 on, nothing is forwarded.
        if (Build.VERSION.SDK_INT >= 28) {
            return;
        }
        Object obj = this._preHandler;
        if (obj != this) {
            method = (Method) obj;
        } else {
            try {
                Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                // Only a public static method is kept, since it is invoked without a receiver.
                if (!Modifier.isPublic(declaredMethod.getModifiers()) || !Modifier.isStatic(declaredMethod.getModifiers())) {
                    declaredMethod = null;
                }
                method = declaredMethod;
            } catch (Throwable unused) {
                method = null;
            }
            this._preHandler = method;
        }
        if (method != null) {
            invoke = method.invoke(null, new Object[0]);
        } else {
            invoke = null;
        }
        // A result that is null or is not an UncaughtExceptionHandler is ignored.
        if (!(invoke instanceof Thread.UncaughtExceptionHandler)) {
            invoke = null;
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) invoke;
        if (uncaughtExceptionHandler != null) {
            // The throwable is reported against the current thread.
            uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
        }
    }
}
