/*
 * Opens just to raise the system's notification-permission prompt and closes as soon as the system
 * answers, whatever the answer.
 */
package com.moengage.pushbase.internal.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle

// Asks the user for the notification permission (Android 13 and later), then closes.
class PermissionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices have
        // nothing to ask and the activity ends at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            finish()
            return
        }
        requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Neither the request code nor the grant results are checked, so any answer, including a
        // denial, simply ends the activity.
        finish()
    }

    private companion object {
        const val REQUEST_CODE = 1001
    }
}
