package session

// Why an in-app session ended.
enum class SessionTerminationType { SESSION_TIMEOUT, NEW_SESSION_STARTED }
