/*
 * Runnable that delivers a stored result through plugin.a when run, so the delivery can be posted
 * to a chosen thread.
 */
package biometric.auth;

import de.niklasmerz.cordova.biometric.Fingerprint;

import org.apache.cordova.PluginResult;

public final class PluginResultTask implements Runnable {
  public final int type;
  public final Fingerprint plugin;
  public final Object payload;

  public PluginResultTask(Fingerprint plugin, Object payload, int type) {
    this.type = type;
    this.plugin = plugin;
    this.payload = payload;
  }

  @Override
  public void run() {
    // Type 0 sends payload as a String through success; every other type sends it as a
    // PluginResult, and a payload of the wrong class throws ClassCastException.
    switch (type) {
      case 0:
        plugin.a.success((String) payload);
        break;
      default:
        plugin.a.sendPluginResult((PluginResult) payload);
    }
  }
}
