package style

// The look of a button while it has focus.
class FocusedStyle(val textStyle: TextStyle)
