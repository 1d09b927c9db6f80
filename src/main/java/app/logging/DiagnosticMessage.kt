/*
 * Builds log texts that embed runtime values for core, in-app and encryption helpers, chosen by
 * kind when the logger calls invoke through MessageSupplier. The primary constructor takes kind,
 * source, value and a flag directly. The three secondary constructors set kinds 3, 5 and 7 and
 * place their arguments in those fields.
 */
package app.logging

import reports.SdkEventType
import sdk.DeviceAttribute
import sdk.FeatureStatus
import app.tasks.RenderEvent
import compliance.ComplianceRequest
import android.view.View
import kotlin.jvm.internal.Lambda
import functions.MessageSupplier

class DiagnosticMessage(
    val kind: Int,
    val source: Any,
    val value: Any,
    val enabled: Boolean,
) : Lambda<Any>(0), MessageSupplier {

    /**
     * For kind 3 the config becomes source, inflateNew becomes value and isMulti becomes the flag.
     */
    constructor(provider: nudge.NudgeConfig, isMulti: Boolean, inflateNew: String) :
        this(3, provider, inflateNew, isMulti)

    /**
     * For kind 5 the old file URL is stored as source and the new one as value, and they are
     * printed as file and fileUrl.
     */
    constructor(config: richpush.image.ImageManager, isConcurrent: Boolean, oldFileUrl: String, newFileUrl: String) :
        this(5, oldFileUrl, newFileUrl, isConcurrent)

    /**
     * For kind 7 the encryption state is source, the version is value and shouldEncrypt is the
     * flag.
     */
    constructor(handler: ComplianceRequest, state: security.EncryptionState, version: security.EncryptionVersion, shouldEncrypt: Boolean) :
        this(7, state, version, shouldEncrypt)

    /**
     * Each branch casts source or value to the type its kind expects, so a mismatched pair given
     * to the primary constructor throws ClassCastException only when invoke runs, not at
     * construction. Kind 4 prints the View's id and the id of its focused descendant, which prints
     * as null when findFocus finds none.
     */
    override fun invoke(): Any = when (this.kind) {
        0 -> "Core_DeviceAttributeHandler trackDeviceAttribute() : Attribute: ${this.value as DeviceAttribute}, shouldIgnore cached value: ${this.enabled}"
        1 -> "Core_ReportsHandler syncData() : triggerPoint: ${this.value as SdkEventType}, shouldAuthenticateRequest: ${this.enabled}"
        2 -> "Core_TaskHandlerImpl canAddJobToQueue() : Job with tag ${(this.value as RenderEvent).tag} can be added to queue? ${this.enabled}"
        3 -> "InApp_8.7.1_InAppModuleManager isNudgePositionVisible(): ${this.source as nudge.NudgeConfig} : ${this.enabled} : ${this.value as String}}"
        4 -> "${(this.source as inapp.view.HtmlViewEngine).tag} handleBackPress(): onFocusChanged() : id: ${(this.value as View).getId()} hasFocus:${this.enabled} focusId: ${(this.value as View).findFocus()?.id}"
        5 -> "InApp_8.7.1_InAppFileManager downloadAndSaveFiles() : isDownloadSuccess: ,${this.enabled}  file: ${this.source as String}, fileUrl: ${this.value as String}"
        6 -> "Core_ComplianceHelper updateFeatureStatus(): ${this.value as FeatureStatus}, ${this.enabled}"
        else -> "Core_EncryptionHandler setUpStorage(): Storage encryption: saved storageEncryptionState : ${this.source as security.EncryptionState}, sharedPrefEncryptionVersion = ${this.value as security.EncryptionVersion}, shouldEncryptStorage: ${this.enabled}"
    }
}
