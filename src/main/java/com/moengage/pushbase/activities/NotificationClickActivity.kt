package com.moengage.pushbase.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.logging.PushNotificationHandler
import app.push.processing.PushHelper
import com.moengage.pushbase.internal.MoEPushReceiver

// Opened by a push notification or one of its buttons: runs the click handling of the payload's
// SDK instance, then closes (after the remind-later choice when that dialog is shown).
class NotificationClickActivity : FragmentActivity(), PushClickDialogTracker {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        val sdkInstance = extras?.let { PushHelper(0).getInstanceFromPayload(it) }
        if (extras == null || sdkInstance == null) {
            finish()
            return
        }
        val handler = PushNotificationHandler(sdkInstance, 5)
        handler.onNotificationClicked(this)
        handler.handleActionClick(extras, this)
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentByTag("laterDialog") == null) finish()
    }

    // Shows the push again at the time picked.
    override fun onItemSelected(timeInMillis: Long) {
        val payload = intent.extras ?: Bundle()
        payload.remove("moe_action")
        payload.remove("moe_action_id")
        payload.putBoolean("moe_re_notify", true)
        val receiverIntent = Intent(applicationContext, MoEPushReceiver::class.java)
            .setAction("MOE_ACTION_SHOW_NOTIFICATION")
            .putExtras(payload)
        val pendingIntent = PendingIntent.getBroadcast(
            applicationContext, timeInMillis.toInt(), receiverIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        (getSystemService(ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
        finish()
    }

    override fun dismissDialog() {
        finish()
    }
}
