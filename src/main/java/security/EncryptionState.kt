package security

// Whether an instance's local storage is encrypted; the stored value is the ordinal.
enum class EncryptionState { ENCRYPTED, NON_ENCRYPTED }
