/*
 * Builds the log message prefix for the debugger activity from the constructor's type. Types 0 to
 * 5 each map to a fixed text after the activity's tag, and type 3 also appends the intent data.
 * Any other type gives the onOptionsItemSelected prefix.
 */
package debugger

import com.moengage.sdk.debugger.MoEDebuggerActivity

class LogTagSupplier(private val activity: MoEDebuggerActivity, private val type: Int) : () -> String {

    // region Abstract Methods
    override fun invoke(): String {
        var message = ""
        with(activity) {
            when (type) {
                0 -> message = "$tag initStaticViewData(): "
                1 -> message = "$tag initUIElements(): "
                2 -> message = "$tag initViewModel(): "
                3 -> message = "$tag onCreate(): ${intent.data}"
                4 -> message = "$tag onCreate(): SDK instance not found."
                5 -> message = "$tag onCreate(): "
                else -> message = "$tag onOptionsItemSelected(): "
            }
        }

        return message
    }
    // endregion
}
