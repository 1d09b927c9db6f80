package result

// The outcome of a network call: what the call returned.
class NetworkResult(val data: Any?)
