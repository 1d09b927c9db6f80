package push

// The push service a token or payload comes from.
enum class ServiceType { FCM }
