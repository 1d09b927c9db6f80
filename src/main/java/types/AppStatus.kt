package types

// Whether the app was just installed or updated.
enum class AppStatus { INSTALL, UPDATE }
