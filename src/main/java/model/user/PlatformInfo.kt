package model.user

/**
 * Holds a required platform type and an optional OS type, compared by value.
 */
data class PlatformInfo(
    val platformType: String,
    val osType: String?
)
