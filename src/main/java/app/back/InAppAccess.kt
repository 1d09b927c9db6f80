package app.back

import android.content.Context

// The SDK context and the time the in-app controller works with.

fun getSdkContext(context: Context): Context = context.applicationContext

// Seconds since the epoch.
fun getCurrentTime(): Long = AppUtils.currentTime()
