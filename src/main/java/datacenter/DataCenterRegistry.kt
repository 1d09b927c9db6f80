package datacenter

import sdk.state.DataCenter

// The data centers by the id the manifest gives (meta-data moengage_datacenter_id).
object DataCenterRegistry {
    @JvmField
    val dataCenters: Map<Int, DataCenter> = mapOf(1 to DataCenter.DATA_CENTER_1)
}
