package model

// What the debugger screen shows: the loader (LOADING), the debugger's session state, or the
// error message (ERROR); DebuggerStateUpdater reads the ordinals 0 and 3.
enum class DebuggerStatus { LOADING, ENABLED, DISABLED, ERROR }
