package verification

// Whether the device is registered for integration verification; the observer reads the ordinal.
enum class RegistrationState { REGISTERED, UNREGISTERED }
