/*
 * A no-argument callback that stores a captured map of values for the consent controller's current
 * listener, under one of three fixed keys chosen by an integer set at construction. On invocation
 * it resolves the listener's dialog holder, has the holder clear matching preferences, and then
 * passes the map to PreferencesCache.savePreferences. Each branch runs the clear before the save,
 * and when no listener is set, nothing is cleared or saved.
 */
package consent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.inapp2.InAppCampaign;
import app.inapp2.InAppDialogHolder;
import app.inapp2.PreferencesCache;

import java.util.Map;
import java.util.Objects;

public final class PrefsWriter implements Function0 {
    /**
     * Branch selector for invoke; only 0 and 1 have keys of their own.
     */
    public final int kind;
    public final ConsentController controller;
    /**
     * The same map is handed to savePreferences on every invocation of this instance.
     */
    public final Map values;

    public PrefsWriter(ConsentController consentController, Map map, int kind) {
        this.kind = kind;
        this.controller = consentController;
        this.values = map;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Map values = this.values;
        ConsentController consentController = this.controller;
        // Every branch returns Unit, whether or not a listener is set.
        switch (kind) {
            case 0:
                ConsentListener listener = consentController.settings.getListener();
                if (listener != null) {
                    // The listener must be an InAppCampaign whose owner is an InAppDialogHolder, or
                    // these casts throw ClassCastException.
                    InAppDialogHolder baseDialogHolder = (InAppDialogHolder) ((InAppCampaign) listener).owner;
                    baseDialogHolder.clearMatchingPreferences();
                    PreferencesCache.savePreferences("GPP", values);
                    if (baseDialogHolder.listener != null) {
                        Objects.toString(values);
                    }
                }
                return unit;
            case 1:
                ConsentListener listener2 = consentController.settings.getListener();
                if (listener2 != null) {
                    InAppDialogHolder baseDialogHolder2 = (InAppDialogHolder) ((InAppCampaign) listener2).owner;
                    baseDialogHolder2.clearMatchingPreferences();
                    PreferencesCache.savePreferences("USPrivacy", values);
                    if (baseDialogHolder2.listener != null) {
                        Objects.toString(values);
                    }
                }
                return unit;
            default:
                // Any kind other than 0 or 1 lands here, so both 2 and -5 save under "TCF".
                ConsentListener listener3 = consentController.settings.getListener();
                if (listener3 != null) {
                    InAppDialogHolder baseDialogHolder3 = (InAppDialogHolder) ((InAppCampaign) listener3).owner;
                    baseDialogHolder3.clearMatchingPreferences();
                    PreferencesCache.savePreferences("TCF", values);
                    if (baseDialogHolder3.listener != null) {
                        Objects.toString(values);
                    }
                }
                return unit;
        }
    }
}
