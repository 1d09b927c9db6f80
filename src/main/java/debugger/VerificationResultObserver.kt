/*
 * Routes observed values either to the debugger screen or to the integration verification screen.
 * For a verification result, it closes any open progress dialog and logs the result. It then sets
 * the button label, the message and isRegistered from the status, and finally shows and enables
 * the button and the message.
 */
package debugger

import android.view.View
import androidx.lifecycle.Observer
import com.moengage.integrationverifier.internal.IntegrationVerificationActivity
import core.notifier.LogMessageLambda
import verification.VerificationResult

// type 0..3 forward to a DebuggerStateUpdater, any other type handles a verification result
class VerificationResultObserver<T>(private val target: Any, private val type: Int) : Observer<T> {

    // region Abstract Methods
    override fun onChanged(t: T) {
        when (type) {
            // For these types, target must be a DebuggerStateUpdater; any other object makes the
            // cast throw.
            0, 1, 2, 3 -> (target as DebuggerStateUpdater).invoke(t)
            else -> {
                val result = t as VerificationResult
                val activity = target as IntegrationVerificationActivity
                activity.progressDialog?.dismiss()
                activity.sdkInstance.logger.log(message = LogMessageLambda(29, activity, result))
                val message = result.message
                // Ordinal 0 means registered, so the button offers unregister; ordinal 1 is the
                // reverse. A blank result message falls back to the default text for that status.
                when (result.status.ordinal) {
                    0 -> {
                        activity.buttonWidget.text = activity.applicationContext.getString(R.string.mg_verification_unregister)
                        activity.messageWidget.text = if (message.isBlank()) {
                            activity.applicationContext.getString(R.string.mg_verification_registered_msg)
                        } else {
                            message
                        }
                        activity.isRegistered = true
                    }

                    1 -> {
                        activity.buttonWidget.text = activity.applicationContext.getString(R.string.mg_verification_register)
                        activity.messageWidget.text = if (message.isBlank()) {
                            activity.applicationContext.getString(R.string.mg_verification_unregistered_msg)
                        } else {
                            message
                        }
                        activity.isRegistered = false
                    }
                }
                // This runs for every status, so ordinals other than 0 and 1 still reveal the
                // widgets but keep the previous text and isRegistered.
                activity.buttonWidget.visibility = View.VISIBLE
                activity.buttonWidget.isEnabled = true
                activity.messageWidget.visibility = View.VISIBLE
            }
        }
    } // endregion
}
