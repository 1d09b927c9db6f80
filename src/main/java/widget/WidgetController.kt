package widget

import actions.ActionEvent
import actiontypes.ActionType
import android.view.View
import android.view.ViewGroup

// Runs actions on a shown widget's view: DISMISS takes the view off its parent.
class WidgetController(val view: View) {
    fun onAction(event: ActionEvent) {
        if (event.actionType == ActionType.DISMISS) {
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }
}
