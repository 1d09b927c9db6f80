package app.fcm

import android.content.Context
import pushbase.PushInstanceProvider
import sdk.SdkInstance

// The push token of one SDK instance: a new token is kept in place of the stored one.
class FcmController(val sdkInstance: SdkInstance) {

    // Returns true when the token was new and is now stored.
    fun processToken(context: Context, token: String, source: String?): Boolean = synchronized(this) {
        val repository = PushInstanceProvider.getRepositoryForInstance(context, sdkInstance)
        val oldId = repository.getPushTokens().token
        val updating = oldId != token
        sdkInstance.logger.log(message = FcmTokenUpdateLog(this, oldId, token, updating))
        if (updating) repository.storePushToken(token)
        updating
    }
}
