/*
 * Supplies the log prefix for a Core_Properties step: kind 0 names addAttribute(), any other kind
 * processObjectAttribute().
 */
package sdk.state

import app.inapp2.InAppCampaign
import kotlin.jvm.internal.Lambda

class PropertiesLogSupplier(
    private val inAppCampaign: InAppCampaign,
    private val kind: Int
) : Lambda<String>(0), () -> String {
    override operator fun invoke(): String = when (kind) {
        0 -> "Core_Properties addAttribute() : "
        else -> "Core_Properties processObjectAttribute() : "
    }
}
