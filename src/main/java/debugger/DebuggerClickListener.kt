/*
 * Turns a click on a debugger screen control into work queued on the SDK instance's task handler,
 * followed by a confirmation toast.
 */
package debugger

import android.view.View
import com.moengage.sdk.debugger.MoEDebuggerActivity
import model.ToastType
import viewmodel.DebuggerToggle
import viewmodel.LogLevelUpdate

class DebuggerClickListener(private val activity: MoEDebuggerActivity, private val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        with(activity) {
            // Type 0 queues LogLevelUpdate with 0, type 1 queues DebuggerToggle with 1, and any
            // other value queues LogLevelUpdate with 1; each toast shows as soon as
            // executeRunnable returns.
            when (type) {
                0 -> {
                    viewModel.sdkInstance.taskHandler.executeRunnable(LogLevelUpdate(viewModel, logLevel, 0))
                    showMessage(resources.getString(R.string.mg_debugger_disable_logs_msg), ToastType.TOAST)
                }

                1 -> {
                    viewModel.sdkInstance.taskHandler.executeRunnable(DebuggerToggle(viewModel, 1))
                    showMessage(resources.getString(R.string.mg_debugger_enable_debugging_msg), ToastType.TOAST)
                }

                else -> {
                    viewModel.sdkInstance.taskHandler.executeRunnable(LogLevelUpdate(viewModel, logLevel, 1))
                    showMessage(resources.getString(R.string.mg_debugger_enable_all_logs_msg), ToastType.TOAST)
                }
            }
        }
    }
}
