package display

// The screen state an in-app decision was made for: whether an in-app is shown, the screen and
// its orientation (-1 before one is recorded).
data class ScreenState(var isShown: Boolean = false, var screenName: String? = null, var orientation: Int = -1)
