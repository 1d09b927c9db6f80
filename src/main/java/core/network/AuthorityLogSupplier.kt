/*
 * Builds the log message for an AuthorityHandler step picked by kind. Kinds 0 to 7 each have their
 * own text, and any other value gives the local-db update message.
 */
package core.network

import kotlin.jvm.internal.Lambda

class AuthorityLogSupplier(
    private val authorityHandler: AuthorityHandler,
    private val kind: Int
) : Lambda<String>(0), () -> String {
    /**
     * Kinds 5 and 7 read the handler's authorities when invoked, so the text shows the list at
     * that moment and needs it initialized.
     */
    override operator fun invoke(): String = when (kind) {
        0 -> "Core_AuthorityHandler getNonBlockedAuthority(): "
        1 -> "Core_AuthorityHandler getNonBlockedAuthority(): no authority available"
        2 -> "Core_AuthorityHandler getNonBlockedAuthority(): "
        3 -> "Core_AuthorityHandler initializeAuthorityFromLocalStorage(): "
        4 -> "Core_AuthorityHandler initializeAuthorityFromLocalStorage(): already initialized"
        5 -> "Core_AuthorityHandler initializeAuthorityFromLocalStorage(): ${authorityHandler.authorities}"
        6 -> "Core_AuthorityHandler updateAuthorityFromServer(): "
        7 -> "Core_AuthorityHandler updateAuthorityFromServer(): updated authorities ${authorityHandler.authorities}"
        else -> "Core_AuthorityHandler updateAuthorityFromServer(): updating authorities in local db"
    }
}
