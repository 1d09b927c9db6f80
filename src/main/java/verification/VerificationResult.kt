package verification

// The device's verification registration state and the server's message (empty when none).
data class VerificationResult(val status: RegistrationState, val message: String)
