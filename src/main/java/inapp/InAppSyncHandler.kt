package inapp

import android.content.Context
import sdk.SdkInstance

// Syncs an instance's in-app campaigns.
class InAppSyncHandler(val context: Context, val sdkInstance: SdkInstance)
