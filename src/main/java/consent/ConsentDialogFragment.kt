/*
 * Shows the ConsentSink web view in a plain Dialog and passes a user cancel on to the
 * DialogCallback.
 */
package consent

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.inapp2.DialogCallback

/**
 * The dialog that shows the consent web view, under the tag "a".
 */
class ConsentDialogFragment : DialogFragment() {
    /**
     * When this is null at creation, the dialog opens with no content.
     */
    var consentView: ConsentSink? = null
    var callback: DialogCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        // A view can have only one parent, so the web view is detached from any earlier container
        // before it becomes the dialog's content; setContentView would otherwise throw.
        consentView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            dialog.setContentView(it)
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Only a cancel, such as back or a tap outside, reaches the callback; a plain dismiss does
        // not.
        callback?.onCancel()
    }

    fun display(manager: FragmentManager) {
        show(manager, "a")
    }
}
