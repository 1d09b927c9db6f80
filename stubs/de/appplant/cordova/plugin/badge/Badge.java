// Stands in for the main class of the badge plugin (cordova-plugin-badge,
// de.appplant.cordova.plugin.badge.Badge): its badge helper `a` (shrunk name), made from the
// plugin's context when Cordova initialises the plugin.
package de.appplant.cordova.plugin.badge;

import org.apache.cordova.CordovaPlugin;

public class Badge extends CordovaPlugin {
    public BadgeImpl a;

    @Override
    protected void pluginInitialize() {
        a = new BadgeImpl(cordova.getContext());
    }
}
