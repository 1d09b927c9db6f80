package sdk

// Whether the app was opened by a new or a returning user.
enum class OpenType { NEW, RETURNING }
