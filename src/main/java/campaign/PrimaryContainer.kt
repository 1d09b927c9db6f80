package campaign

import action.Action

// The outermost container of a native campaign, its style and the actions its close button runs
// (null when it has no close button).
class PrimaryContainer(val style: Any?, val closeActions: ArrayList<Action>? = null)
