/*
 * Reacts to user-state events by either wiping or restarting in-app state. onEvent receives
 * TrackingData whose payload is a UserStateEvent. An invalid state tears down the in-app
 * controller, its cache, repository, campaign handler and sync job in sequence, while a valid
 * state hands the controller a context to finish initialisation. Every other state is ignored.
 */
package app.state

import sdk.SdkInstance
import android.content.Context
import core.TrackingListener
import core.UserStateEvent
import core.notifier.LogMessageLambda
import core.notifier.TrackingData
import inapp.InAppInstanceProvider
import inapp.ControllerLogMessage
import inapp.ControllerStateMessage
import storage.RepositoryLogMessage
import storage.RepositoryStateMessage

/**
 * This class will handle state changes caused by SDK state
 */
internal class SdkStateHandler(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : TrackingListener {

    override fun onEvent(trackingData: TrackingData) {
        sdkInstance.logger.log(message = LogMessageLambda(2, this, trackingData))
        // The payload must be a UserStateEvent; any other payload type makes this cast throw
        // ClassCastException after the first log line but before any state is touched.
        val sdkEvent = trackingData.payload as UserStateEvent
        when (sdkEvent) {
            UserStateEvent.INVALID_STATE -> {
                // Teardown runs controller first, then cache, repository, campaign handler and
                // finally the sync handler; each later lookup uses the SdkInstance held by the
                // controller or repository rather than the one passed to this class.
                val controller = InAppInstanceProvider.getController(sdkInstance)
                val controllerSdkInstance = controller.sdkInstance
                controllerSdkInstance.logger.log(message = ControllerLogMessage(controller, 16))
                controllerSdkInstance.logger.log(message = ControllerStateMessage(controller, 28))
                controller.hasPendingCampaign = false
                controller.pendingShow = false
                controller.resetState()
                controller.clearActiveState()
                InAppInstanceProvider.getCache(controllerSdkInstance).clearData(context)
                val repository = InAppInstanceProvider.getRepository(context, controllerSdkInstance)
                val repositorySdkInstance = repository.sdkInstance
                repositorySdkInstance.logger.log(message = RepositoryLogMessage(repository, 5))
                repository.clearData()
                InAppInstanceProvider.getCampaignHandler(repositorySdkInstance).reset(context)
                repositorySdkInstance.logger.log(message = RepositoryStateMessage(repository, 0))
                repository.deleteCache()
                repository.deleteData()
                InAppInstanceProvider.getSyncHandler(context, controllerSdkInstance).cancel()
            }
            UserStateEvent.VALID_STATE -> {
                val controller = InAppInstanceProvider.getController(sdkInstance)
                controller.sdkInstance.logger.log(message = ControllerLogMessage(controller, 17))
                controller.onInitialisationSuccess(context)
            }
            // The other user states concern no in-app state.
            else -> Unit
        }
    }

}
