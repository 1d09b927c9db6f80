package accounts

import java.util.concurrent.ConcurrentHashMap

// The state of each account, by app id.
object AccountRegistry {
    private val states = ConcurrentHashMap<String, AccountState>()

    @JvmStatic
    fun getAccountState(appId: String): AccountState = states.getOrPut(appId) { AccountState() }
}
