package listener

// Receives the result of a request made through a ListenerHandler.
interface ResultListener
