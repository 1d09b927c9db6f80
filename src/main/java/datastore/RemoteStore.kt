package datastore

import android.content.Context
import sdk.SdkInstance
import storage.DatabaseHelper

// The database of one SDK instance; the default instance keeps the plain name.
class RemoteStore(context: Context, sdkInstance: SdkInstance) {
    val dbAdapter = DbAdapter(DatabaseHelper(context, "MOEInteractions_" + sdkInstance.instanceMeta.instanceId))
}
