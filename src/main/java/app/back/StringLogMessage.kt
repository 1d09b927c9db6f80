/*
 * Builds a log line around a single string value when invoked, and the kind chooses the wording.
 * Most kinds put a fixed prefix before the value, while a few return a sentence with the value
 * placed inside it, once or twice.
 */
package app.back

class StringLogMessage(
    @JvmField val value: String,
    @JvmField val kind: Int,
) : () -> Any {

    /**
     * The owner argument is not stored and does not change the message.
     */
    constructor(owner: Any?, value: String, kind: Int) : this(value, kind)

    override fun invoke(): Any {
        // Kinds 0, 1, 5 to 8, 11 and 19 to 21 return at once with the value embedded, and kind 0
        // puts it both before the text and after the tag label. Kinds 5 and 7 give the same text,
        // as do kinds 6 and 8.
        val prefix = when (kind) {
            0 -> return "$value cancelWork() : Cancelling work with tag - $value"
            1 -> return "$value cancelWork() : "
            2 -> "Image download failed: "
            3 -> "Core_Utils getSha256ForString() : Hashing with SHA-256 failed for "
            4 -> "Core_Utils isIsoDate() : Not an ISO Date String "
            5 -> return "$value ------Start of bundle extras------"
            6 -> return "$value -------End of bundle extras-------"
            7 -> return "$value ------Start of bundle extras------"
            8 -> return "$value -------End of bundle extras-------"
            9 -> "Core_ReportsManager backgroundSync() : SyncType: "
            10 -> "PushBase_8.3.2_PushProcessor serverSyncIfRequired() : Request type: "
            11 -> return "$value postNotification(): Posting Notification With Tag: $value"
            12 -> "FCM_7.2.0_TokenRegistrationHandler processPushToken() : Token: "
            13 -> "InApp_8.7.1_InAppModuleManager clearNudgesCache() : Activity name: "
            14 -> "InApp_8.7.1_InAppModuleManager getCurrentActivityName() : Activity Name: "
            15 -> "InApp_8.7.1_ViewEngineUtils removeViewOnAppBackgroundIfRequired() : removing "
            16 -> "InApp_8.7.1_ViewEngineUtils removeViewOnAppBackgroundIfRequired() : view removed for "
            17 -> "PushBase_8.3.2_PermissionHandler trackNotificationStatusChangeEvent() : Event to track: "
            18 -> "RichPush_5.1.2_IntentActionHandler handleProgressUpdateAction(): Notification Tag: "
            19 -> return "RichPush_5.1.2_IntentActionHandler handleProgressUpdateAction() : Notification Tag: " +
                value + " is in dismissed state, cancelling the progress update."
            20 -> return "TriggerEvaluator_1.3.2_CampaignHandler updateCampaignsForEvaluation(): " +
                value + " already available in cache, ignoring campaign"
            21 -> return "TriggerEvaluator_1.3.2_CampaignHandler updateCampaignsForEvaluation(): " +
                value + " already available in cache, will update the expiry time"
            22 -> "TriggerEvaluator_1.3.2_CampaignModuleCache removeCampaignFromCache() : "
            23 -> "InApp_8.7.1_InAppFileManager  downloadAndSaveFiles() : file already exists. file:"
            24 -> "InApp_8.7.1_InAppFileManager  downloadAndSaveFiles() : downloading files for campaignId: "
            25 -> "InApp_8.7.1_NortaVanEventHelper trackInAppShownEvent(): Track InApp Shown Event - "
            26 -> "Core_AuthorityHandler markAuthorityBlocked(): "
            27 -> "Core_StorageUtils clearEncryptedSharedPreferences(): deleting shared preferences : "
            28 -> "Core_DatabaseUtils isFieldExists() : TableName: MESSAGES, Field Name: "
            else -> "Core_DataUtils getDeviceId() : "
        }
        // The remaining kinds, and any kind outside 0 to 28, end with the value. For example, kind
        // 9 with value PERIODIC gives "Core_ReportsManager backgroundSync() : SyncType: PERIODIC".
        return prefix + value
    }
}
