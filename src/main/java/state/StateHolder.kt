package state

import sdk.SdkInstance

// An instance's token and the states derived from it that observers read.
class StateHolder(val sdkInstance: SdkInstance) {
    // A value observers read; emit replaces it.
    class State<T>(@Volatile var value: T) {
        fun emit(newValue: T) {
            value = newValue
        }
    }

    @Volatile
    var token: String? = null
    val enabledState = State(false)
    val countState = State(0)
}
