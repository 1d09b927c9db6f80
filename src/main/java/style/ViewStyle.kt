package style

import session.ViewAlignment

// The style of a view in a native campaign: how it is aligned in its parent.
open class ViewStyle(val alignment: ViewAlignment)
