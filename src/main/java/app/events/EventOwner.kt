package app.events

import setup.EventHandler

// The host's handler that the events of an EventCallback are meant for.
internal typealias EventOwner = EventHandler
