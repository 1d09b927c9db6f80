package config

// Whether request payloads are encrypted, and the keys (Base64) for debug and release builds.
class NetworkDataSecurityConfig(
    val isEncryptionEnabled: Boolean = false,
    val debugEncryptionKey: String = "",
    val releaseEncryptionKey: String = ""
)
