package consent;

import H2.w_2;

import callback.DialogCallback;
import zennonex.config.Event;
import inapp.BaseDialogHolder;
import inapp.HolderListener;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Callback whose actionId picks the step: only 3 and 5 call into the dialog, while other ids,
 * including any outside 0 to 5, only look up the listener.
 */
public final class ClosePanelAction implements U2.a_2 {
    public final int actionId;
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
        int id = this.actionId;
        ConsentController consentController = this.controller;
        switch (id) {
            case 0:
                // The listener must be a HolderListener holding a BaseDialogHolder, or the casts
                // throw ClassCastException in every branch.
                ConsentListener listener = consentController.settings.getListener();
                if (listener != null) {
                    DialogCallback callback = ((BaseDialogHolder) ((HolderListener) listener).holder).listener;
                }
                return w_2.a;
            case 1:
                ConsentListener listener2 = consentController.settings.getListener();
                if (listener2 != null) {
                    DialogCallback callback2 = ((BaseDialogHolder) ((HolderListener) listener2).holder).listener;
                }
                return w_2.a;
            case 2:
                ConsentListener listener3 = consentController.settings.getListener();
                if (listener3 != null) {
                    DialogCallback callback3 = ((BaseDialogHolder) ((HolderListener) listener3).holder).listener;
                }
                return w_2.a;
            case 3:
                ConsentListener listener4 = consentController.settings.getListener();
                if (listener4 != null) {
                    DialogCallback callback4 = ((BaseDialogHolder) ((HolderListener) listener4).holder).listener;
                    // The holder's callback may be null; then no close request is sent.
                    if (callback4 != null) {
                        callback4.closeActivity();
                    }
                }
                return w_2.a;
            case 4:
                ConsentListener listener5 = consentController.settings.getListener();
                if (listener5 != null) {
                    DialogCallback callback5 = ((BaseDialogHolder) ((HolderListener) listener5).holder).listener;
                }
                return w_2.a;
            case 5:
                ConsentListener listener6 = consentController.settings.getListener();
                if (listener6 != null) {
                    BaseDialogHolder baseDialogHolder = (BaseDialogHolder) ((HolderListener) listener6).holder;
                    // Holding the holder's lock makes lookup, dismissal and event dispatch one
                    // step against other code that takes the same lock.
                    synchronized (baseDialogHolder.lock) {
                        Fragment fragment = baseDialogHolder.findDialogFragment();
                        // When no fragment is found, nothing is dismissed and no event is sent.
                        if (fragment != null) {
                            try {
                                // Only a ConsentDialogFragment is dismissed; any other fragment
                                // stays open, but the event is still sent.
                                DialogFragment consentDialogFragment = fragment instanceof ConsentDialogFragment ? (ConsentDialogFragment) fragment : null;
                                if (consentDialogFragment != null) {
                                    // dismissAllowingStateLoss does not throw when the host state
                                    // is already saved, as dismiss would.
                                    consentDialogFragment.dismissAllowingStateLoss();
                                }
                                DialogCallback callback6 = baseDialogHolder.listener;
                                if (callback6 != null) {
                                    callback6.dispatchEvent(Event.None);
                                }
                            } catch (Exception e5) {
                                e5.getMessage();
                                baseDialogHolder.showing = false;
                                DialogCallback callback7 = baseDialogHolder.listener;
                                if (callback7 != null) {
                                    callback7.dispatchEvent(Event.None);
                                }
                            }
                        }
                    }
                }
                return w_2.a;
            default:
                ConsentListener listener7 = consentController.settings.getListener();
                if (listener7 != null) {
                    DialogCallback callback8 = ((BaseDialogHolder) ((HolderListener) listener7).holder).listener;
                }
                return w_2.a;
        }
    }
}
