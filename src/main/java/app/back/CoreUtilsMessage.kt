/*
 * Supplies fixed log texts for core utility, device and mapper helpers. Each instance holds a kind
 * code, and invoke returns the text for that code when the logger calls it through
 * MessageSupplier. The companion holds one shared instance per code, all with arity 0, so callers
 * pass a constant instead of building a string at each log call.
 */
package app.back

import kotlin.jvm.internal.Lambda

/**
 * arity is handed straight to Lambda; only kind picks the text, and it is a val, so it is fixed at
 * construction.
 */
class CoreUtilsMessage(
    arity: Int,
    val kind: Int,
) : Lambda<Any>(arity), functions.MessageSupplier {

    /**
     * Codes 0 to 18 each have their own text; any other code, including the 19 used by
     * FEATURE_STATUS_TO_JSON, gets the featureStatusToJson text from the else branch.
     */
    override fun invoke(): Any = when (this.kind) {
        0 -> "Core_ApiUtils jsonArrayToStringSet() : "
        // Codes 1 to 3 cover one state check: the start of the check, a disabled account, and
        // disabled storage or API calls.
        1 -> "Core_Utils canProcessRequestInCurrentState() : Check if SDK can process request  in current state."
        2 -> "Core_Utils canProcessRequestInCurrentState() : Account Disabled, cannot process request."
        3 -> "Core_Utils canProcessRequestInCurrentState() : Storage and/or API call are disabled, cannot process request"
        4 -> "Core_Utils getAppVersionMeta() : "
        5 -> "Core_Utils getIntegratedModuleInfo : failed loading modules"
        6 -> "Core_Utils getNetworkType()"
        7 -> "Core_Utils hasPermission() : "
        8 -> "Core_Utils isGif() : "
        9 -> "Core_Utils isMainThread() : "
        // Codes 10 to 12 cover the three registration outcomes: required but not registered,
        // required and passed, and not required.
        10 -> "Core_Utils isUserRegistered(): User registration is enabled, but the user is not registered."
        11 -> "Core_Utils isUserRegistered(): User registration is enabled, all checks passed."
        12 -> "Core_Utils isUserRegistered(): User registration is not enabled, the check is not required."
        13 -> "Core_Utils jsonToBundle() : "
        14 -> "Core_Utils jsonToMap() : "
        15 -> "Core_Utils logJsonArray() : "
        16 -> "Core_Utils postOnMainThread() : "
        17 -> "Core_DeviceUtils getAndroidId()"
        18 -> "Core_Mapper fromJson() : "
        else -> "Core_Mapper featureStatusToJson() : "
    }

    companion object {
        /**
         * Each constant's name matches the text its kind selects; kinds run from 0 to 19 in
         * declaration order, and changing a kind here changes which text that constant logs.
         */
        @JvmField
        val JSON_ARRAY_TO_SET: CoreUtilsMessage = CoreUtilsMessage(0, 0)

        @JvmField
        val CAN_PROCESS_STATE: CoreUtilsMessage = CoreUtilsMessage(0, 1)

        @JvmField
        val ACCOUNT_DISABLED: CoreUtilsMessage = CoreUtilsMessage(0, 2)

        @JvmField
        val STORAGE_DISABLED: CoreUtilsMessage = CoreUtilsMessage(0, 3)

        @JvmField
        val APP_VERSION_META: CoreUtilsMessage = CoreUtilsMessage(0, 4)

        @JvmField
        val INTEGRATED_MODULE_INFO: CoreUtilsMessage = CoreUtilsMessage(0, 5)

        @JvmField
        val NETWORK_TYPE: CoreUtilsMessage = CoreUtilsMessage(0, 6)

        @JvmField
        val HAS_PERMISSION: CoreUtilsMessage = CoreUtilsMessage(0, 7)

        @JvmField
        val IS_GIF: CoreUtilsMessage = CoreUtilsMessage(0, 8)

        @JvmField
        val IS_MAIN_THREAD: CoreUtilsMessage = CoreUtilsMessage(0, 9)

        @JvmField
        val USER_REGISTRATION_WAIT: CoreUtilsMessage = CoreUtilsMessage(0, 10)

        @JvmField
        val USER_REGISTRATION_PASSED: CoreUtilsMessage = CoreUtilsMessage(0, 11)

        @JvmField
        val USER_REGISTRATION_DISABLED: CoreUtilsMessage = CoreUtilsMessage(0, 12)

        @JvmField
        val JSON_TO_BUNDLE: CoreUtilsMessage = CoreUtilsMessage(0, 13)

        @JvmField
        val JSON_TO_MAP: CoreUtilsMessage = CoreUtilsMessage(0, 14)

        @JvmField
        val LOG_JSON_ARRAY: CoreUtilsMessage = CoreUtilsMessage(0, 15)

        @JvmField
        val POST_ON_MAIN_THREAD: CoreUtilsMessage = CoreUtilsMessage(0, 16)

        @JvmField
        val DEVICE_ANDROID_ID: CoreUtilsMessage = CoreUtilsMessage(0, 17)

        @JvmField
        val MAPPER_FROM_JSON: CoreUtilsMessage = CoreUtilsMessage(0, 18)

        @JvmField
        val FEATURE_STATUS_TO_JSON: CoreUtilsMessage = CoreUtilsMessage(0, 19)
    }
}
