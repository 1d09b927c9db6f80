package network

import inapp.util.SdkStarter

// The SDK's network settings: the request timeout in seconds.
internal object NetworkConfig {
    val timeout: Int get() = SdkStarter.requestOptions.timeOutSeconds
}
