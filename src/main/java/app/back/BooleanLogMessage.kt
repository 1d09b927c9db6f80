/*
 * Builds its log text only when invoked: it picks a fixed prefix by kind and appends true or
 * false.
 */
package app.back

import core.network.AuthorityHandler

class BooleanLogMessage(
    @JvmField val flag: Boolean,
    @JvmField val kind: Int,
) : () -> Any {

    /**
     * The handler is not stored, and this constructor always uses kind 10, the authority prefix.
     */
    constructor(handler: AuthorityHandler, flag: Boolean) : this(flag, 10)

    override fun invoke(): Any {
        // Kinds outside 0 to 10, negatives included, take the last prefix. For example, kind 4
        // with flag false ends in "Can show InApp? false".
        val prefix = when (kind) {
            0 -> "Core_Utils canProcessRequestInCurrentState() : can process request? "
            1 -> "Core_Utils hasStorageEncryptionRequirementsMet(): check passed? "
            2 -> "Core_ReportsManager backgroundSync() : Did report add succeed for all instances? "
            3 -> "InApp_8.7.1_InAppModuleManager updateInAppVisibility(): Visibility State: "
            4 -> "InApp_8.7.1_Utils canShowInApp() : Can show InApp? "
            5 -> "InApp_8.7.1_ViewEngineUtils updateTextSizeOnFocusChange() : hasFocus:"
            6 -> "PushBase_8.3.2_PermissionHandler checkNotificationPermissionState(): isNotificationEnabled = "
            7 -> "RichPush_5.1.2_RichPushTimerUtils hasScheduleExactPermission() : "
            8 -> "RichPush_5.1.2_RichPushUtils isTemplateSupported() : Template Supported? "
            9 -> "Core_PermissionTracker trackNotificationPermissionState() : isNotificationEnabled: "
            10 -> "Core_AuthorityHandler isAuthorityBlocked(): "
            else -> "Core_StorageUtils shouldEncryptSharedPreference(): "
        }
        return prefix + flag
    }
}
