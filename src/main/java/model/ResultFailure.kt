package model

// A request or parse that failed, with what is known of the failure.
class ResultFailure(val data: Any?)
