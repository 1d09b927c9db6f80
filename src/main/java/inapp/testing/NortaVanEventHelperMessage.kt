/*
 * Supplies log text for NortaVan session and event handling as () -> String objects, so a logger
 * can take one as its message and build the text only when it runs. Each instance holds one
 * message type. The companion keeps the type codes private and exposes prebuilt instances for four
 * of them.
 */
package inapp.testing

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class NortaVanEventHelperMessage : () -> String {

    private val messageType: Int

    constructor(helper: NortaVanHelper, messageType: Int){
        this.messageType = messageType
    }

    constructor(messageType: Int){
        this.messageType = messageType
    }


    override fun invoke(): String {
        // Type 4 gives the sync-and-terminate text, and a type outside 0 to 4 falls to the else
        // text for the same method.
        return when (messageType) {
            META_PENDING -> "InApp_8.7.1_NortaVanEventHelper trackActivityLaunchEvent(): Meta sync is pending, Updating Test InAppCache"
            ACTIVITY_LAUNCHED -> "InApp_8.7.1_NortaVanEventHelper trackActivityLaunchEvent(): Activity Launched"
            SHOW_IN_APP -> "InApp_8.7.1_NortaVanEventHelper trackShowInAppCalledEvent(): "
            META_NULL -> "createAndSaveBatches() : Test InApp Meta is Null"
            SYNC_AND_TERM_TEST_SESSION -> "InApp_8.7.1_NortaVanHelper syncAndTerminateSession(): Sync And Terminate NortaVan Session"
            else -> "InApp_8.7.1_NortaVanHelper syncAndTerminateSession(): "
        }
    }

    internal companion object{
        private const val META_PENDING = 0
        private const val ACTIVITY_LAUNCHED = 1
        private const val SHOW_IN_APP = 2
        private const val META_NULL = 3
        private const val SYNC_AND_TERM_TEST_SESSION = 4

        /**
         * These instances are shared; for example, createAndSaveBatches passes metaNullMessage
         * straight to the logger when no meta is stored.
         */
        val metaPendingMessage = NortaVanEventHelperMessage(META_PENDING)
        val activityLaunchedMessage = NortaVanEventHelperMessage(ACTIVITY_LAUNCHED)
        val showInAppCalledMessage = NortaVanEventHelperMessage(SHOW_IN_APP)
        val metaNullMessage = NortaVanEventHelperMessage(META_NULL)
    }
}
