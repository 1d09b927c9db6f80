/*
 * Starts Firebase only when no app is set up yet and asks Firebase Messaging for the current
 * token. The token is not returned; it arrives later in the completion listener.
 */
package com.moengage.firebase.internal

import android.content.Context
import app.fcm.FcmTagMessage
import app.fcm.TokenTaskCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import logging.Logger

// The FCM module: starts Firebase and asks it for the push token, which reaches
// TokenTaskCompleteListener.
class FcmHandlerImpl {
    val tag = "FCM_7.2.0_FcmHandlerImpl"

    fun initialiseModule(context: Context) {
        Logger.print(3, null) { FcmTagMessage(this, 0).invoke() }
        // Skips initialising when a Firebase app already exists, so repeated calls do not set it
        // up twice.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
    }

    /**
     * The token task is cast to Task<Any> to match the listener's type.
     */
    @Suppress("UNCHECKED_CAST")
    fun registerForPushToken(context: Context) {
        Logger.print(3, null) { FcmTagMessage(this, 1).invoke() }
        (FirebaseMessaging.getInstance().token as Task<Any>)
            .addOnCompleteListener(TokenTaskCompleteListener(context.applicationContext))
    }
}
