package app.inapp2

import zennonex.config.Event

/**
 * The consent dialog's callback: a dialog the user cancels closes the panel as the page's close
 * does.
 */
class DialogCallback(val holder: InAppDialogHolder, val type: Int) {
    fun onCancel() {
        holder.isShowing = false
        holder.listener?.closeWithSuccess(Event.None)
    }
}
