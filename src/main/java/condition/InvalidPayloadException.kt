package condition

// A campaign payload that lacks a mandatory key or holds an unusable value.
class InvalidPayloadException(message: String, val code: Int) : Exception(message)
