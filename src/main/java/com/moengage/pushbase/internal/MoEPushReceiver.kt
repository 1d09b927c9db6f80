/*
 * Hands the payload of a fired remind-later alarm to one shared PushHelper, creating that helper
 * on first use when none is stored yet.
 */
package com.moengage.pushbase.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.push.processing.PushHelper

// Shows a push again when its snooze or remind-later alarm fires (MOE_ACTION_SHOW_NOTIFICATION).
class MoEPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val payload = intent.extras ?: return
        if (intent.action != "MOE_ACTION_SHOW_NOTIFICATION") return
        // The helper is read again inside the lock, so two broadcasts arriving together still
        // create and store only one instance.
        val pushHelper = PushHelper.instance ?: synchronized(PushHelper::class.java) {
            val created = PushHelper.instance ?: PushHelper(false)
            PushHelper.instance = created
            created
        }
        pushHelper.handlePushPayload(context, payload)
    }
}
