package datacenter

import android.content.pm.PackageManager
import base.AppContext
import sdk.state.DataCenter
import java.util.concurrent.ConcurrentHashMap

// The data centers by the id the manifest gives (meta-data moengage_datacenter_id), and the host
// each one is reached at: a setting, the manifest meta-data moengage_datacenter_host unless set here.
object DataCenterRegistry {
    @JvmField
    val dataCenters: Map<Int, DataCenter> = mapOf(1 to DataCenter.DATA_CENTER_1)

    @JvmField
    val hosts: MutableMap<DataCenter, String> = ConcurrentHashMap()

    @JvmStatic
    fun hostOf(dataCenter: DataCenter): String = hosts[dataCenter] ?: AppContext.current()?.let {
        it.packageManager.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("moengage_datacenter_host")
    } ?: ""
}
