package compliance

// Holds the compliance request of one SDK instance.
class ComplianceHandler(val request: ComplianceRequest)
