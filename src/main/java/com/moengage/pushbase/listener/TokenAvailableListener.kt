package com.moengage.pushbase.listener

import pushtoken.PushToken

// Told when a new push token is available.
interface TokenAvailableListener {
    fun onTokenAvailable(token: PushToken)
}
