/*
 * Wraps one AppConfig reference in a final field set once by the constructor.
 */
package app.event;

import app.core.AppConfig;

public final class ConfigHolder {
    public final AppConfig config;

    public ConfigHolder(AppConfig config) {
        this.config = config;
    }
}
