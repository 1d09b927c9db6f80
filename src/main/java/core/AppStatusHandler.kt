package core

// Runs the app-status step (install or update) of an instance through its event tracker.
internal class AppStatusHandler(val dispatcher: EventTracker)
