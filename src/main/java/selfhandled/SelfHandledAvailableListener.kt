package selfhandled

// The SDK's name for the listener of self-handled campaigns (listener.PayloadListener).
typealias SelfHandledAvailableListener = listener.PayloadListener
