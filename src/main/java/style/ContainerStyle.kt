package style

import session.ViewAlignment

// The style of a container view of a native campaign.
class ContainerStyle(alignment: ViewAlignment) : ViewStyle(alignment)
