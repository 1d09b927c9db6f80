/*
 * Turns a push's remind-later JSON into a list dialog and reports the picked reminder time, or a
 * cancel, to the tracker set through setItemSelected. labels and times are filled in step, so the
 * index of a tapped row is also the index of its time.
 */
package com.moengage.pushbase.internal.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.moengage.pushbase.activities.PushClickDialogTracker
import org.json.JSONObject
import java.util.Calendar

// The remind-later choices of a push ("remindLater" in the arguments: remindAfterHours and
// remindTomorrowAt, -1 when absent); the choice goes to the tracker as a time in millis.
class LaterDialogFragment : DialogFragment() {
    /**
     * This is a plain field, so a fragment the system recreates has no tracker until
     * setItemSelected is called again; with no tracker, taps and cancels are ignored.
     */
    private var tracker: PushClickDialogTracker? = null

    fun setItemSelected(tracker: PushClickDialogTracker) {
        this.tracker = tracker
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when there are no arguments. A missing "remindLater" string
        // parses as an empty object, which leaves both options out and gives a dialog with no
        // rows.
        val remindLater = JSONObject(requireArguments().getString("remindLater") ?: "{}")
        val labels = ArrayList<String>()
        val times = ArrayList<Long>()
        val afterHours = remindLater.optInt("remindAfterHours", -1)
        if (afterHours != -1) {
            labels.add("In $afterHours hours")
            // For example, with remindAfterHours 4 at 10:30 the time is 14:30 the same day.
            times.add(Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, afterHours) }.timeInMillis)
        }
        val tomorrowAt = remindLater.optInt("remindTomorrowAt", -1)
        if (tomorrowAt != -1) {
            labels.add("Tomorrow at $tomorrowAt:00")
            times.add(Calendar.getInstance().apply {
                // With remindTomorrowAt 9, the time is the next day at 09:00:00, and the
                // milliseconds keep their current value.
                add(Calendar.DAY_OF_YEAR, 1)
                set(Calendar.HOUR_OF_DAY, tomorrowAt)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }.timeInMillis)
        }
        return AlertDialog.Builder(requireActivity())
            .setTitle("Remind me later")
            .setItems(labels.toTypedArray()) { _, which -> tracker?.onItemSelected(times[which]) }
            .create()
    }

    /**
     * Only a cancel, such as back or a tap outside, reaches the tracker here. Picking a row closes
     * the dialog without calling onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        tracker?.dismissDialog()
    }
}
