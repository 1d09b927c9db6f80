package pushtoken

// A push token and the push service (as a number) that issued it.
class PushToken(val token: String, val service: Int)
