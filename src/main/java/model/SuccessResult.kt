package model

// A parse that succeeded, with what it produced.
class SuccessResult(val data: Any?)
