package app.core

// Locks the SDK waits on.
enum class LockType { GAID_FETCH_WAIT_LOCK }
