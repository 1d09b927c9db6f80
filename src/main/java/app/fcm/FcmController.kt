package app.fcm

import android.content.Context
import app.back.DispatchRunnable
import app.core.registration.DeviceRegistrar
import firebase.MoEFireBaseHelper
import global.GlobalResources
import pushbase.PushInstanceProvider
import sdk.SdkInstance

// The push token of one SDK instance: a new token is kept in place of the stored one, the token
// listeners are told and the device is registered with the server under it.
class FcmController(val sdkInstance: SdkInstance) {

    // Returns true when the token was new and is now stored and registered.
    fun processToken(context: Context, token: String, source: String?): Boolean = synchronized(this) {
        val repository = PushInstanceProvider.getRepositoryForInstance(context, sdkInstance)
        val oldId = repository.getPushTokens().token
        val updating = oldId != token
        sdkInstance.logger.log(message = FcmTokenUpdateLog(this, oldId, token, updating))
        if (updating) {
            repository.storePushToken(token)
            val listeners = MoEFireBaseHelper.instance?.tokenListeners
            if (listeners != null) GlobalResources.mainThreadHandler.post(DispatchRunnable(listeners, token))
            DeviceRegistrar(context, sdkInstance).registerDevice()
        }
        updating
    }
}
