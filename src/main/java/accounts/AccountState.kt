package accounts

import model.inapp.InAppEvent
import java.util.Collections

// Whether an account (app id) is initialised, and the events waiting until it is.
class AccountState {
    @Volatile
    var isInitialized: Boolean = false

    val pendingListeners: MutableList<InAppEvent> = Collections.synchronizedList(ArrayList())
}
