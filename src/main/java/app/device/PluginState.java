/*
 * Process-wide holder for plugin state (the callback, the stored settings and helper, the
 * activity, consent result and key strings), reached through a lazily created singleton.
 */
package app.device;

import zennonex.config.ConsentConfig;

import app.inapp2.InAppDialogHolder;

import inapp.PreferenceStore;

import org.apache.cordova.CallbackContext;

import jaltatec.cordova.plugins.ZennonexBaseActivity;

import java.util.HashMap;

public final class PluginState {
   public static PluginState instance;
   public CallbackContext callbackContext;
   public HashMap extras;
   public InAppDialogHolder settingsStore;
   public PreferenceStore helper;
   public ZennonexBaseActivity activity;
   public ConsentConfig result;
   public String primaryKey;
   public String secondaryKey;
   public String tertiaryKey;
   public String extraKey;

   /**
    * Synchronized, so concurrent first calls create only one instance. The PreferenceStore is
    * built with the new state and 5 before the state is published, while callbackContext is still
    * null.
    */
   public static synchronized PluginState getInstance() {
      if (instance == null) {
         PluginState state = new PluginState();
         state.callbackContext = null;
         state.helper = new PreferenceStore(state, 5);
         instance = state;
      }

      return instance;
   }
}
