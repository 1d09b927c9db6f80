package com.moengage.pushbase.activities

// The activity showing the remind-later choices of a push: it is told the time picked, or that
// the dialog was left without a choice.
interface PushClickDialogTracker {
    fun onItemSelected(timeInMillis: Long)

    fun dismissDialog()
}
