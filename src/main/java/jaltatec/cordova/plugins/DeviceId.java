/*
 * Cordova plugin that maps device-identifier actions onto numbered lookups, each run by an
 * AdIdReporter on a new thread that is handed the callback, so execute returns before any lookup
 * finishes. initialize stores the application context in appContext.
 */
package jaltatec.cordova.plugins;

import app.device.AdIdReporter;

import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;

public class DeviceId extends CordovaPlugin {
  public Context appContext;

  @Override
  public final boolean execute(String action, JSONArray args, CallbackContext cb) {
    try {
      // Action names map to kinds 0 to 3; getUniqueIdentifier and advertisingIdentifier share kind
      // 1.
      if ("getAdInfo".equals(action)) {
        startLookup(0, cb);
      } else if ("getUniqueIdentifier".equals(action) || "advertisingIdentifier".equals(action)) {
        startLookup(1, cb);
      } else if ("getLimitAd".equals(action)) {
        startLookup(2, cb);
      } else if ("IMEI".equals(action)) {
        // IMEI starts a lookup only when READ_PHONE_STATE is granted; otherwise the error is sent
        // at once and no thread is created.
        if (PermissionHelper.hasPermission(this, "android.permission.READ_PHONE_STATE"))
          startLookup(3, cb);
        else cb.error("No permission for READ_PHONE_STATE");
      } else if ("requestTrackingAuthorization".equals(action)) {
        cb.error("requestTrackingAuthorization is for iOS only");
      }
      return true;
    } catch (Exception e) {
      // Exceptions thrown while dispatching are reported on the callback and make execute return
      // false.
      cb.error(e.getMessage());
      return false;
    }
  }

  @Override
  public final void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    this.appContext = this.cordova.getActivity().getApplicationContext();
  }

  /**
   * Each call starts its own thread, so repeated calls run lookups concurrently.
   */
  public final void startLookup(int kind, CallbackContext cb) {
    Runnable reporter = new AdIdReporter(this, kind, cb);
    Thread worker = new Thread(reporter);
    worker.start();
  }
}
