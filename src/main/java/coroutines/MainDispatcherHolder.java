/*
 * Picks, once at class load, the delay support used as the main dispatcher: the fallback executor
 * unless a system property enables the main dispatcher.
 */
package coroutines;

import coroutines.internal.DebugConfig;
import coroutines.internal.MainDispatcherLoader;
import exceptionhandler.ExceptionHandler;
import scheduling.Delay;

public abstract class MainDispatcherHolder {
    public static final DelaySupport mainDispatcher;

    static {
        int level = DebugConfig.level;
        String property = null;
        try {
            // A SecurityException leaves the property null, which selects the fallback.
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        DelaySupport delaySupport;
        // Only a value that Boolean.parseBoolean reads as true, such as "true" in any case, takes
        // the else branch; "yes" or no value gives FallbackExecutor.
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            delaySupport = FallbackExecutor.INSTANCE;
        } else {
            Delay delay = DelayProvider.DEFAULT;
            ExceptionHandler exceptionHandler = MainDispatcherLoader.mainDispatcher;
            ExceptionHandler alternate = exceptionHandler.alternate;
            // The loaded main dispatcher is used only if it also implements DelaySupport.
            delaySupport = !(exceptionHandler instanceof DelaySupport) ? FallbackExecutor.INSTANCE : (DelaySupport) exceptionHandler;
        }
        mainDispatcher = delaySupport;
    }
}
