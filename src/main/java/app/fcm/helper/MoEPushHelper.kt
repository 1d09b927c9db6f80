package app.fcm.helper

import logging.Logger

// Log entry of the push module: the message, with the payload text when one is given.
object MoEPushHelper {
    fun logMessage(
        logLevel: Int = 3,
        error: Throwable? = null,
        payload: (() -> String)? = null,
        message: () -> String
    ) {
        Logger.print(logLevel, error) {
            if (payload == null) message() else message() + " " + payload()
        }
    }
}
