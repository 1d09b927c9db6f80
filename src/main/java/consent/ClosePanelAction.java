/*
 * A no-argument callback that, depending on an action id fixed at construction, reads the consent
 * controller's current listener and reaches the dialog holder behind it. The listener is read from
 * the controller's settings on each invocation, so a listener set or cleared after construction is
 * seen. Id 3 reports a failed close to the holder's callback. Id 5 dismisses the consent dialog
 * under the holder's lock and reports a successful close. The remaining ids stop after reading the
 * holder's callback, and every path returns Kotlin's Unit.
 */
package consent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.inapp2.InAppCampaign;
import app.inapp2.InAppDialogHolder;
import zennonex.config.Event;
import inapp.PreferenceStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public final class ClosePanelAction implements Function0 {
    /**
     * Selects the branch in invoke; values outside 0 to 5 take the default branch.
     */
    public final int actionId;
    /**
     * Only the controller is kept, not its listener, so invoke always works with the listener
     * current at call time.
     */
    public final ConsentController controller;

    public ClosePanelAction(ConsentController consentController, int actionId) {
        this.actionId = actionId;
        this.controller = consentController;
    }

    public ClosePanelAction(ConsentController consentController, String event, int actionId) {
        this.actionId = actionId;
        this.controller = consentController;
    }

    @Override
    public final Object invoke() {
        ConsentController consentController = this.controller;
        switch (this.actionId) {
            case 0:
                // The listener must be an InAppCampaign holding an InAppDialogHolder, or the casts
                // throw ClassCastException in every branch.
                ConsentListener listener = consentController.settings.getListener();
                if (listener != null) {
                    PreferenceStore callback = ((InAppDialogHolder) ((InAppCampaign) listener).owner).listener;
                }
                return Unit.INSTANCE;
            case 1:
                ConsentListener listener2 = consentController.settings.getListener();
                if (listener2 != null) {
                    PreferenceStore callback2 = ((InAppDialogHolder) ((InAppCampaign) listener2).owner).listener;
                }
                return Unit.INSTANCE;
            case 2:
                ConsentListener listener3 = consentController.settings.getListener();
                if (listener3 != null) {
                    PreferenceStore callback3 = ((InAppDialogHolder) ((InAppCampaign) listener3).owner).listener;
                }
                return Unit.INSTANCE;
            case 3:
                ConsentListener listener4 = consentController.settings.getListener();
                if (listener4 != null) {
                    PreferenceStore callback4 = ((InAppDialogHolder) ((InAppCampaign) listener4).owner).listener;
                    // A null listener or a null holder callback ends this branch without reporting
                    // anything.
                    if (callback4 != null) {
                        callback4.closeWithError();
                    }
                }
                return Unit.INSTANCE;
            case 4:
                ConsentListener listener5 = consentController.settings.getListener();
                if (listener5 != null) {
                    PreferenceStore callback5 = ((InAppDialogHolder) ((InAppCampaign) listener5).owner).listener;
                }
                return Unit.INSTANCE;
            // Dismissal and the success report run while holding the holder's lock, so they cannot
            // interleave with any other code that synchronises on that same object.
            case 5:
                ConsentListener listener6 = consentController.settings.getListener();
                if (listener6 != null) {
                    InAppDialogHolder baseDialogHolder = (InAppDialogHolder) ((InAppCampaign) listener6).owner;
                    synchronized (baseDialogHolder.lock) {
                        Fragment fragment = baseDialogHolder.findDialogFragment();
                        // When no dialog fragment is found, nothing is dismissed and no close is
                        // reported.
                        if (fragment != null) {
                            try {
                                // A fragment of another type is left showing, yet the success
                                // callback below is still called.
                                DialogFragment consentDialogFragment = fragment instanceof ConsentDialogFragment ? (ConsentDialogFragment) fragment : null;
                                if (consentDialogFragment != null) {
                                    // Unlike dismiss, AndroidX's dismissAllowingStateLoss does not
                                    // throw when the fragment's state has already been saved.
                                    consentDialogFragment.dismissAllowingStateLoss();
                                }
                                PreferenceStore callback6 = baseDialogHolder.listener;
                                if (callback6 != null) {
                                    callback6.closeWithSuccess(Event.None);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                                // On any exception from dismissal or the callback, the holder is
                                // marked as not showing and a successful close is still reported
                                // with Event.None, as on the normal path.
                                baseDialogHolder.isShowing = false;
                                PreferenceStore callback7 = baseDialogHolder.listener;
                                if (callback7 != null) {
                                    callback7.closeWithSuccess(Event.None);
                                }
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                // Any id other than 0 to 5, such as 6 or -1, lands here and acts exactly like ids
                // 0, 1, 2 and 4.
                ConsentListener listener7 = consentController.settings.getListener();
                if (listener7 != null) {
                    PreferenceStore callback8 = ((InAppDialogHolder) ((InAppCampaign) listener7).owner).listener;
                }
                return Unit.INSTANCE;
        }
    }
}
