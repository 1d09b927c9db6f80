/*
 * Supplies the log prefix for an SDK state change: kind 0 names disableSdk(), any other kind
 * enableSdk().
 */
package sdk.state

import kotlin.jvm.internal.Lambda

class SdkStateLogSupplier(
    arity: Int,
    private val kind: Int
) : Lambda<String>(arity), () -> String {
    override operator fun invoke(): String = when (kind) {
        0 -> "Core_MoESdkStateHelper disableSdk() : "
        else -> "Core_MoESdkStateHelper enableSdk() : "
    }

    /**
     * Shared, stateless instances built with arity 0, so callers reuse them instead of creating
     * new ones.
     */
    companion object {
        @JvmField
        val DISABLE_SDK: SdkStateLogSupplier = SdkStateLogSupplier(0, 0)

        @JvmField
        val ENABLE_SDK: SdkStateLogSupplier = SdkStateLogSupplier(0, 1)
    }
}
