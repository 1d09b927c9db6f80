package validation

// What the integration verification screen asks of the server (DispatchRunnable kind 28 reads the
// ordinal: 0 register, 1 unregister).
enum class RegistrationAction { REGISTER_DEVICE, UNREGISTER_DEVICE }
