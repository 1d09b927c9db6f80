package inapp

import android.content.Context
import sdk.SdkInstance

// How the in-app controller reaches its instance's in-app state and stores.

internal fun getState(sdkInstance: SdkInstance): InAppCache = InAppInstanceProvider.getCache(sdkInstance)

internal fun getStorage(context: Context, sdkInstance: SdkInstance): InAppRepository =
    InAppInstanceProvider.getRepository(context, sdkInstance)

internal fun getDeliveryLogger(sdkInstance: SdkInstance): DeliveryLogger = InAppInstanceProvider.getDeliveryLogger(sdkInstance)

// The stats side of the delivery logger, writing through the caller's context.
internal fun getSyncer(context: Context, sdkInstance: SdkInstance): DeliveryLogger =
    InAppInstanceProvider.getDeliveryLogger(sdkInstance).also { it.context = context.applicationContext }

internal fun getStateStore(sdkInstance: SdkInstance): DeliveryLogger = InAppInstanceProvider.getDeliveryLogger(sdkInstance)
