package style

import session.ViewAlignment

// The style of a button: its text, and the text it shows while focused.
class ButtonStyle(
    alignment: ViewAlignment,
    val textStyle: TextStyle,
    val focusedStyle: FocusedStyle?
) : ViewStyle(alignment)
