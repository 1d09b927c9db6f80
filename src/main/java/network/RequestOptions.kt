package network

// How the SDK's requests are sent: their timeout in seconds and whether they are logged.
class RequestOptions(val timeOutSeconds: Int = 10, val shouldLogRequest: Boolean = true)
