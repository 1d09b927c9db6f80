package campaign

// How often a campaign was shown, when it was last shown and whether it was clicked.
data class CappingInfo(val showCount: Long, val lastShowTime: Long, val isClicked: Boolean)
