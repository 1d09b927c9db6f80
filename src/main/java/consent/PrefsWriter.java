package consent;

import H2.w_2;

import android.content.SharedPreferences;

import inapp.BaseDialogHolder;
import inapp.HolderListener;
import inapp.InAppPreferences;

import java.util.Map;
import java.util.Objects;

/**
 * No-argument callback that saves the values under a key chosen by kind: 0 gives "GPP", 1 gives
 * "USPrivacy", any other value gives "TCF".
 */
public final class PrefsWriter implements U2.a_2 {
    public final int kind;
    public final ConsentController controller;
    public final Map values;

    /**
     * Argument order differs from field order: controller, values, then kind.
     */
    public PrefsWriter(ConsentController consentController, Map map, int kind) {
        this.kind = kind;
        this.controller = consentController;
        this.values = map;
    }

    @Override
    public final Object invoke() {
        w_2 unit = w_2.a;
        Map values = this.values;
        ConsentController consentController = this.controller;
        // Every branch returns w_2.a, whether or not a listener is set.
        switch (kind) {
            case 0:
                ConsentListener listener = consentController.settings.getListener();
                // With no listener set, nothing is cleared or saved.
                if (listener != null) {
                    // The listener must be a HolderListener whose holder is a BaseDialogHolder, or
                    // these casts throw ClassCastException.
                    BaseDialogHolder baseDialogHolder = (BaseDialogHolder) ((HolderListener) listener).holder;
                    // Clearing runs before the save under this branch's key.
                    baseDialogHolder.clearMatchingPreferences();
                    SharedPreferences sharedPreferences = InAppPreferences.prefs;
                    InAppPreferences.savePreferences("GPP", values);
                    if (baseDialogHolder.listener != null) {
                        Objects.toString(values);
                    }
                }
                return unit;
            case 1:
                ConsentListener listener2 = consentController.settings.getListener();
                if (listener2 != null) {
                    BaseDialogHolder baseDialogHolder2 = (BaseDialogHolder) ((HolderListener) listener2).holder;
                    baseDialogHolder2.clearMatchingPreferences();
                    SharedPreferences sharedPreferences2 = InAppPreferences.prefs;
                    InAppPreferences.savePreferences("USPrivacy", values);
                    if (baseDialogHolder2.listener != null) {
                        Objects.toString(values);
                    }
                }
                return unit;
            default:
                ConsentListener listener3 = consentController.settings.getListener();
                if (listener3 != null) {
                    BaseDialogHolder baseDialogHolder3 = (BaseDialogHolder) ((HolderListener) listener3).holder;
                    baseDialogHolder3.clearMatchingPreferences();
                    SharedPreferences sharedPreferences3 = InAppPreferences.prefs;
                    InAppPreferences.savePreferences("TCF", values);
                    if (baseDialogHolder3.listener != null) {
                        Objects.toString(values);
                    }
                }
                return unit;
        }
    }
}
