package network

// The data center's answer to a request.
sealed interface NetworkResponse

// A 2xx answer with its body.
class ResponseSuccess(val data: String) : NetworkResponse

// Any other answer, or no answer (code -100), with its body.
class ResponseFailure(val errorCode: Int, val errorMessage: String) : NetworkResponse
