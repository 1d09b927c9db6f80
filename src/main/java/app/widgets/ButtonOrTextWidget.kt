package app.widgets

import functions.OneArgFunction
import inapp.model.WidgetContext
import model.user.BaseEventData

/**
 * Helper class for button and text widget; the log tag depends on the widget type.
 */
class ButtonOrTextWidget(
    data: WidgetContext,
    function: OneArgFunction?,
    viewType: Int
) : BaseEventData(data) {

    /**
     * A null function passes, but a non-null one that is not an i makes construction throw
     * ClassCastException.
     */
    val function: kotlin.jvm.internal.i? = function as kotlin.jvm.internal.i?

    val logTag: String =
        if (viewType == 1) "InApp_8.7.1_TextWidget" else "InApp_8.7.1_ButtonWidget"
}
