package utils

import android.content.Context
import app.back.CoreUtilsMessage
import core.SdkFactory
import logging.Logger
import sdk.SdkInstance

// Whether the instance may treat its user as registered: always where the app does not require
// registration, else only once the registration with the server succeeded.
fun CoreUtils.isUserRegistered(context: Context, sdkInstance: SdkInstance): Boolean {
    if (!sdkInstance.initConfig.userRegistration.isRegistrationEnabled) {
        Logger.DEFAULT.log(message = CoreUtilsMessage.USER_REGISTRATION_DISABLED)
        return true
    }
    if (!SdkFactory.getRepositoryForInstance(context, sdkInstance).isRegistered()) {
        Logger.DEFAULT.log(message = CoreUtilsMessage.USER_REGISTRATION_WAIT)
        return false
    }
    Logger.DEFAULT.log(message = CoreUtilsMessage.USER_REGISTRATION_PASSED)
    return true
}
