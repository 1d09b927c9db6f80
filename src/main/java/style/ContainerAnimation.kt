package style

// The animation a native campaign's container leaves the screen by: an anim resource id, -1 for
// none.
class ContainerAnimation(val exitAnimation: Int)
