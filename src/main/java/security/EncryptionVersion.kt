package security

// The encryption scheme local storage was written with.
enum class EncryptionVersion { NON_ENCRYPTED, ENCRYPTED_V1, ENCRYPTED_V2 }
