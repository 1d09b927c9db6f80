package inapp

// The state of a test in-app session.
class TestInAppState
