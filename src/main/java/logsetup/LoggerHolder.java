/*
 * Holds the default logger as a lazy value built from its initializer.
 */
package logsetup;

import lazyinit.LazyValue;
import lazyinit.LazyValues;

public abstract class LoggerHolder {
    public static final LazyValue DEFAULT_LOGGER = LazyValues.of(DefaultLoggerInitializer.INSTANCE);
}
