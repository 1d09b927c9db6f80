package errors

// A campaign that cannot be used, with the reason; code tells callers apart (0 by default).
class InAppException(message: String, val code: Int = 0) : Exception(message)
