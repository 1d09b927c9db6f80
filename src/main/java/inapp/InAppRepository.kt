package inapp

import android.content.Context
import sdk.SdkInstance

// The in-app module's stored data for an instance.
class InAppRepository(val context: Context, val sdkInstance: SdkInstance)
