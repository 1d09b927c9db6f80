package style

import session.ViewAlignment

// The style of a container view of a native campaign, with the animation it enters and leaves by
// (null for none).
class ContainerStyle(alignment: ViewAlignment, val animation: ContainerAnimation? = null) : ViewStyle(alignment)
