/*
 * Applies values published for the debugger screen to the activity's views, with the constructor's
 * type choosing which views a value updates. Type 0 reads a DebuggerStatus and switches between
 * the loader, the error message and the info section. Types 1 and 2 fill the device and unique id.
 * Any other type renders a LogRecord's log level and time window. Each branch casts data to the
 * type it expects, so a value of another type makes the cast throw.
 */
package debugger

import android.view.View
import com.moengage.sdk.debugger.MoEDebuggerActivity
import logger.LogLevels
import logging.model.LogRecord
import model.DebuggerStatus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DebuggerStateUpdater(private val activity: MoEDebuggerActivity, private val type: Int) : (Any?) -> Unit {

    // region Abstract Methods
    override fun invoke(data: Any?) {
        with(activity) {
            when (type) {
                0 -> {
                    val status = data as DebuggerStatus
                    // ordinal 0 shows the loader, ordinal 3 the error message, the rest the info section
                    when (status.ordinal) {
                        0 -> {
                            progressBarView.visibility = View.VISIBLE
                            errorMessageView.visibility = View.GONE
                            infoSectionView.visibility = View.GONE
                        }

                        3 -> {
                            progressBarView.visibility = View.GONE
                            errorMessageView.visibility = View.VISIBLE
                            infoSectionView.visibility = View.GONE
                        }

                        else -> {
                            progressBarView.visibility = View.GONE
                            errorMessageView.visibility = View.GONE
                            infoSectionView.visibility = View.VISIBLE

                            // Inside the info section, only ENABLED shows the stop and extend
                            // controls; every other status that reaches this branch shows only the
                            // start control.
                            if (status == DebuggerStatus.ENABLED) {
                                startDebuggerView.visibility = View.GONE
                                stopDebuggerView.visibility = View.VISIBLE
                                extendDebuggerTimeView.visibility = View.VISIBLE
                            } else {
                                startDebuggerView.visibility = View.VISIBLE
                                stopDebuggerView.visibility = View.GONE
                                extendDebuggerTimeView.visibility = View.GONE
                            }
                        }
                    }
                }

                // A null value clears the text here, while type 2 substitutes the not-available
                // string.
                1 -> deviceIdView.text = data as String?
                2 -> uniqueIdView.text = if (data != null) data as String? else
                    resources.getString(R.string.mg_debugger_not_available)

                else -> {
                    val record = data as LogRecord
                    // When logging is disabled, the level falls back to the activity's own
                    // logLevel and both times show the not-available string.
                    if (record.isLoggingEnabled) {
                        // record.logLevel is used directly as the lookup key into logLevelNames.
                        logLevelView.text = LogLevels.logLevelNames[record.logLevel]
                        // the start time lies two hours before the end time
                        startTimeView.text = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(
                            Calendar.getInstance().apply {
                                // 60 * 60 * 1000 * 2 is 7,200,000 ms, so an expiryTime of
                                // 10,000,000 gives a start time of 2,800,000.
                                timeInMillis = record.expiryTime - 60 * 60 * 1000 * 2
                            }.time
                        )
                        // Both times use a fixed English locale and Calendar.getInstance(), so
                        // they are shown in the device's default time zone.
                        endTimeView.text = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(
                            Calendar.getInstance().apply {
                                timeInMillis = record.expiryTime
                            }.time
                        )
                    } else {
                        logLevelView.text = LogLevels.logLevelNames[logLevel]
                        startTimeView.text =
                            resources.getString(R.string.mg_debugger_not_available)
                        endTimeView.text =
                            resources.getString(R.string.mg_debugger_not_available)
                    }
                }
            }
        }
    }
    // endregion
}
