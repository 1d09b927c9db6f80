package sdk

// A sync the server did not accept: its status code and answer.
class SyncFailure(val code: Int, val message: String)
