package network

// The HTTP method of a request.
enum class RequestType { GET, POST }
