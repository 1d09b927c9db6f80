/*
 * Keeps an in-memory list of authorities and returns the URL of the first one not marked blocked.
 * The list is loaded once from the key-value store and topped up from the server.
 * getNonBlockedAuthority() drives the flow: it loads the list, and only when no unblocked entry
 * exists does it call updateAuthorityFromServer(). That call runs at most once an hour and stores
 * any new URLs. Loading and updating run under the same lock object.
 */
package core.network

import android.content.Context
import core.authority.Authority
import core.SdkFactory
import sdk.SdkInstance
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Prevents usage of blocked authorities
 *
 * @see Authority
 */
class AuthorityHandler(
    val context: Context,
    val sdkInstance: SdkInstance,
) {
    /**
     * Set by initializeAuthorityFromLocalStorage(); reading it before then throws, so
     * updateAuthorityFromServer() depends on that call having run first.
     */
    lateinit var authorities: MutableList<Authority>

    /**
     * Guards both the load and the server update of authorities; the filtering in
     * getNonBlockedAuthority() reads the list outside it.
     */
    val lock = Any()

    /**
     * Returns cached non-blocked authority.
     * Checks the following in given order and updates cache itself
     *
     *  * Non-blocked authority in cache
     *  * non-blocked authority in db
     *  * non-blocked authority from server
     *
     */
    fun getNonBlockedAuthority(): String? {
        return try {
            sdkInstance.logger.log { AuthorityLogSupplier(this, 0)() }

            // Cheap check without the lock; the locked method checks again, so concurrent first
            // callers load the list only once.
            if (!::authorities.isInitialized) {
                initializeAuthorityFromLocalStorage()
            }

            val nonBlockedAuthorities = authorities.filter { authority ->
                authority.blocked.not()
            }

            // The server is asked only when every cached entry is blocked or the list is empty.
            // The list is filtered again only if new URLs were added; otherwise the empty result
            // stands.
            val availableAuthorities = if (nonBlockedAuthorities.isEmpty() && updateAuthorityFromServer()) {
                authorities.filter { authority ->
                    authority.blocked.not()
                }
            } else {
                nonBlockedAuthorities
            }

            if (availableAuthorities.isNotEmpty()) {
                sdkInstance.logger.log {
                    "Core_AuthorityHandler getNonBlockedAuthority(): $availableAuthorities"
                }
                // The first unblocked entry in list order wins, so stored order, with server
                // additions appended at the end, decides the pick.
                availableAuthorities[0].url
            } else {
                sdkInstance.logger.log { AuthorityLogSupplier(this, 1)() }
                null
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                AuthorityLogSupplier(this, 2)()
            }
            null
        }
    }

    /**
     * Initializes the authorities from the local storage/db if it is null
     * Runs logic under synchronized block
     */
    fun initializeAuthorityFromLocalStorage() {
        sdkInstance.logger.log { AuthorityLogSupplier(this, 3)() }
        synchronized(lock) {
            if (!::authorities.isInitialized) {
                val storedAuthorities = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                    .localRepository.dataAccessor.keyValueStore.get("core_authorities")
                // A missing key gives an empty list, which makes the next getNonBlockedAuthority()
                // call go to the server.
                val authorityList: List<Authority> = if (storedAuthorities != null) {
                    Json.Default.decodeFromString(
                        ListSerializer(Authority.serializer()),
                        storedAuthorities.value
                    )
                } else {
                    emptyList()
                }
                this.authorities = authorityList.toMutableList()
                sdkInstance.logger.log { AuthorityLogSupplier(this, 5)() }
            } else {
                sdkInstance.logger.log { AuthorityLogSupplier(this, 4)() }
            }
        }
    }

    /**
     * Updates authority cache from the server if:
     *  * there was no sync before
     *  * last sync was at least 60 minutes ago
     *
     * and returns the boolean value if the cache has been updated
     */
    fun updateAuthorityFromServer(): Boolean {
        sdkInstance.logger.log { AuthorityLogSupplier(this, 6)() }
        var isUpdated = false
        synchronized(lock) {
            val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            val lastSyncTime = repository.localRepository.dataAccessor.preference.getLong(
                "core_authority_last_sync_time", -1L
            )
            val oneHourInTimeMillis = 60 * 60 * 1000
            var currentTimeMillis = System.currentTimeMillis()
            // Skips the sync when an earlier time exists and under an hour has passed. Example:
            // last sync 1,000,000 ms, now 4,000,000 ms; 1,000,000 + 3,600,000 = 4,600,000 >
            // 4,000,000, so it returns false. The return leaves the synchronized block and
            // releases the lock.
            if (lastSyncTime != -1L && lastSyncTime + oneHourInTimeMillis > currentTimeMillis) {
                return false
            }
            currentTimeMillis = System.currentTimeMillis()
            // The URLs currently marked blocked are sent with the sync request, together with the
            // current time.
            val blockedAuthorities = authorities.filter { authority ->
                authority.blocked
            }.map { authority ->
                authority.url
            }
            val updatedAuthorities = repository.syncAuthorities(
                currentTimeMillis,
                blockedAuthorities
            ).toMutableList()

            sdkInstance.logger.log {
                "Core_AuthorityHandler updateAuthorityFromServer(): $updatedAuthorities"
            }

            val previousAuthorityList = authorities.map { authority ->
                authority.url
            }

            // Matching is by URL against the list as it stood before the loop; existing entries,
            // including their blocked flag, are left unchanged.
            for (authority in updatedAuthorities) {
                if (!previousAuthorityList.contains(authority.url)) {
                    authorities.add(authority)
                    isUpdated = true
                }
            }
            sdkInstance.logger.log { AuthorityLogSupplier(this, 7)() }
            // Storage is written only when something was appended; the returned flag tells the
            // caller whether filtering again can find anything new.
            if (isUpdated) {
                sdkInstance.logger.log { AuthorityLogSupplier(this, 8)() }
                repository.storeAuthorities(authorities)
            }
            return isUpdated
        }
    }
}
