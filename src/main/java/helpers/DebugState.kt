package helpers

// Whether the SDK runs in debug mode.
object DebugState {
    @JvmField
    var isDebug: Boolean = false
}
