/*
 * Cordova plugin that copies its configuration from the app manifest's meta-data into the shared
 * PluginState singleton during pluginInitialize, then answers JavaScript actions. Each execute
 * call first replaces the singleton's extras; for showConsent or showPreferences it then stores
 * the callback in the singleton and posts a DeferredTask to the UI thread naming the activity
 * class to show.
 */
package jaltatec.cordova.plugins;

import app.device.DeferredTask;
import app.device.PluginState;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ZennonexPlugin extends CordovaPlugin {
  public Context appContext;
  public AppCompatActivity activity;
  public PluginState zennonexConfig;

  @Override
  public final boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    HashMap<String, Object> extras = new HashMap<>();

    // The first argument is read as the advertising ID; with no element at index 0, getString
    // throws and the JSONException leaves execute.
    String aaid = args.getString(0);

    if(aaid != null) {
      extras.put("aaid", aaid);
    }

    // A fresh map replaces the previous extras on every call, before the action is checked, so
    // even an unknown action clears an earlier aaid.
    this.zennonexConfig.extras = extras;

    switch (action) {
      // onDeviceReady only updates extras and returns true.
      case "onDeviceReady":
        break;
      case "showConsent":
        zennonexConfig.callbackContext = callbackContext;
        // The DeferredTask is queued on the UI thread, so execute returns before it runs.
        this.activity.runOnUiThread(new DeferredTask(0, this, ZennonexConsentActivity.class));
        return true;
      case "showPreferences":
        zennonexConfig.callbackContext = callbackContext;
        this.activity.runOnUiThread(new DeferredTask(0, this, ZennonexPreferencesActivity.class));
        break;
      default:
        return false;
    }

    return true;
  }

  @Override
  public final void pluginInitialize() {
    try {
      this.activity = this.cordova.getActivity();
      this.appContext = this.activity.getApplicationContext();
      PackageManager manager = this.activity.getPackageManager();
      ApplicationInfo info = manager.getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA);

      String orgCode = info.metaData.getString("zennonex_organization_code");
      String property = info.metaData.getString("zennonex_property");
      String environment = info.metaData.getString("zennonex_environment");
      String overrideUrl = info.metaData.getString("zennonex_url");

      // Without org code, property and URL the method stops and zennonexConfig stays unset;
      // environment may be absent.
      if(orgCode == null || property == null || overrideUrl == null) return;

      // Any environment other than exactly "production" becomes null; for example "staging" is
      // stored as null in tertiaryKey.
      if(!"production".equals(environment)) {
        environment = null;
      }

      // Values go into the process-wide PluginState instance, which the consent and preferences
      // activities also fetch through getInstance.
      this.zennonexConfig = PluginState.getInstance();
      this.zennonexConfig.primaryKey = orgCode;
      this.zennonexConfig.secondaryKey = property;
      this.zennonexConfig.tertiaryKey = environment;
      this.zennonexConfig.extraKey = overrideUrl;

    } catch (PackageManager.NameNotFoundException e) {
      // A failed package lookup also ends initialization here, before zennonexConfig is assigned.
      e.getMessage();
    }
  }
}
