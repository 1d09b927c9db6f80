package zennonex.config

// How the consent panel was closed.
enum class Event { None }
