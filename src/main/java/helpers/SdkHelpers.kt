package helpers

import sdk.SdkInstance

// Settings of an instance that several parts of the core read.
object SdkHelpers {
    @JvmStatic
    fun isStorageEncryptionEnabled(sdkInstance: SdkInstance): Boolean =
        sdkInstance.initConfig.storageSecurityConfig.storageEncryptionConfig.isEncryptionEnabled
}
