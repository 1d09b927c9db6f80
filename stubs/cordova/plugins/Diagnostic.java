// Stands in for the main class of the diagnostic plugin (cordova.plugins.diagnostic,
// cordova.plugins.Diagnostic): a Cordova plugin whose web view (CordovaPlugin.webView) the
// deferred script task of app.device.DeferredTask loads its script into.
package cordova.plugins;

import org.apache.cordova.CordovaPlugin;

public class Diagnostic extends CordovaPlugin {
}
