/*
 * On creation, opens the consent screen from the shared PluginState's settingsStore, using that
 * store's identifiers, state, event name and mode. Nothing opens when the store is missing,
 * already showing, or yields no web view.
 */
package jaltatec.cordova.plugins;

import app.device.PluginState;

import android.os.Bundle;

import app.inapp2.InAppDialogHolder;

import java.util.Map;

import consent.ConsentKind;
import consent.ConsentSink;

public class ZennonexConsentActivity extends ZennonexBaseActivity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    InAppDialogHolder store = PluginState.getInstance().settingsStore;

    if(store != null && !store.isShowing) {
      ConsentSink webView = store.createWebView();

      if(webView != null) {
        webView.open(store.appId,
            store.apiKey,
            store.instanceId,
            (Map)store.state,
            ConsentKind.CONSENT, store.eventName,
            store.mode,
            0,
            0);
      }
    }
  }
}
