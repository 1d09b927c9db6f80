/*
 * Registers or unregisters the device with the backend's verification endpoints, then records the
 * outcome in the instance's module cache preferences. Both calls follow the same path. First they
 * check the remote config's app-enabled flag. Then they build a payload from the repository's base
 * request and POST its query parameters as JSON through the ApiManager held in storage. Finally
 * they map the parsed result to stored flags or to an exception. Any throwable raised while
 * building or executing the request is logged and becomes a ResponseFailure with code -100, so it
 * reaches the caller as NetworkRequestFailedException.
 */
package app.core.registration

import android.content.Context
import android.os.Build
import api.ApiManager
import apilog.ApiLogMessage
import app.back.AppUtils
import exceptions.NetworkRequestFailedException
import sdk.errors.AccountDisabledException
import model.user.GeoLocation
import model.ResultFailure
import model.SuccessResult
import sdk.SdkInstance
import network.NetworkResponse
import network.RequestType
import network.ResponseFailure
import org.json.JSONObject
import parser.ResponseParser
import inapp.PreferenceStore
import pushbase.PushInstanceProvider
import register.DeviceRegisterRequest
import cache.ModuleCache
import request.BaseRequest
import inapp.util.SdkStarter
import unregister.DeviceUnregisterRequest
import core.CoreRepository
import core.SdkFactory
import network.RestClient

class DeviceRegistrar(
    val storage: PreferenceStore,
    val remoteStorage: CoreRepository,
    val sdkInstance: SdkInstance
) {
    // The verification screen's form: the instance's API manager (type 16 store) and its core
    // repository.
    constructor(context: Context, sdkInstance: SdkInstance) : this(
        PreferenceStore(ApiManager(sdkInstance, mapOf("SDK-VER" to AppUtils.getSdkVersion().toString())), 16),
        SdkFactory.getRepositoryForInstance(context, sdkInstance),
        sdkInstance
    )

    @Throws(AccountDisabledException::class, NetworkRequestFailedException::class)
    fun registerDevice() {
        // The disabled check runs before any network work, so callers see AccountDisabledException
        // rather than a network failure.
        if (!sdkInstance.remoteConfig.isAppEnabled) {
            throw AccountDisabledException("Account/SDK disabled")
        }

        val baseRequest = remoteStorage.getBaseRequest()
        // The location is always a GeoLocation of 0.0, 0.0. The push token is read from the push
        // repository built for the same context and instance as remoteStorage.
        val registerPayload = DeviceRegisterRequest(
            baseRequest, GeoLocation(0.0, 0.0), Build.MANUFACTURER,
            PushInstanceProvider.getRepositoryForInstance(
                remoteStorage.context,
                remoteStorage.sdkInstance
            ).getPushTokens()
                .token, Build.MODEL
        )

        // storage.data must be an ApiManager. The cast sits outside the try, so a mismatch throws
        // here instead of becoming the -100 failure.
        val apiManager = storage.data as ApiManager
        val apiSdkInstance = apiManager.sdkInstance
        val response: NetworkResponse = try {
            val builder = AppUtils.getBaseUriBuilder(apiSdkInstance).appendEncodedPath("integration/register_device")
            val location = registerPayload.location
            // The extra fields are written into the base request's own query params object, and
            // that object is then nested under "query_params" in the body.
            val queryParams = registerPayload.meta.queryParams
            queryParams.put("lat", location.latitude.toString())
            queryParams.put("lng", location.longitude.toString())
            queryParams.put("manufacturer", registerPayload.manufacturer)
            // These casts to String throw on a null push id or model, and the catch below turns
            // that into the -100 failure.
            queryParams.put("push_id", registerPayload.pushId as String)
            queryParams.put("model", registerPayload.model as String)
            val requestBody = JSONObject()
            requestBody.put("query_params", queryParams)
            val uri = builder.build()
            val requestBuilder = AppUtils.createRequestBuilder(
                uri, RequestType.POST, apiManager.sdkInstance, registerPayload.requestConfig,
                apiManager.headers, SdkStarter.requestOptions
            )
            requestBuilder.requestBody = requestBody
            val request = requestBuilder.build()
            RestClient(request, apiSdkInstance).execute()
        } catch (t: Throwable) {
            // Log message type 1 marks the register call, while unregister passes 0.
            apiSdkInstance.logger.log(1, t, message = ApiLogMessage(apiManager, 1))
            // A code of -100 with an empty body stands for a local failure, so both local and
            // server failures go through the same parse step below.
            ResponseFailure(-100, "")
        }

        when (ResponseParser.parseResult(response)) {
            is SuccessResult -> {
                // The flag is set to true and the time is stamped with the current epoch
                // milliseconds.
                setVerificationRegistered(true)
                setVerificationRegistrationTime(System.currentTimeMillis())
            }

            is ResultFailure -> {
                throw NetworkRequestFailedException("Api request failed")
            }
        }
    }

    @Throws(AccountDisabledException::class, NetworkRequestFailedException::class)
    fun unregisterDevice() {
        if (!sdkInstance.remoteConfig.isAppEnabled) {
            throw AccountDisabledException("Account/SDK disabled")
        }

        val baseRequest = remoteStorage.getBaseRequest()
        // The false argument is handed to DeviceUnregisterRequest as is. Only the base request's
        // query params are sent in the body.
        val unregisterPayload: BaseRequest = DeviceUnregisterRequest(baseRequest, false)
        val apiManager = storage.data as ApiManager
        val apiSdkInstance = apiManager.sdkInstance
        val response: NetworkResponse = try {
            val builder = AppUtils.getBaseUriBuilder(apiSdkInstance).appendEncodedPath("integration/unregister_device")
            val requestBody = JSONObject()
            requestBody.put("query_params", unregisterPayload.meta.queryParams)
            val uri = builder.build()
            val requestBuilder = AppUtils.createRequestBuilder(
                uri, RequestType.POST, apiManager.sdkInstance, unregisterPayload.requestConfig,
                apiManager.headers, SdkStarter.requestOptions
            )
            requestBuilder.requestBody = requestBody
            RestClient(requestBuilder.build(), apiSdkInstance).execute()
        } catch (t: Throwable) {
            apiSdkInstance.logger.log(1, t, message = ApiLogMessage(apiManager, 0))
            ResponseFailure(-100, "")
        }

        when (ResponseParser.parseResult(response)) {
            is SuccessResult -> {
                // Success clears the registered flag but still overwrites the stored time with the
                // current time.
                setVerificationRegistered(false)
                setVerificationRegistrationTime(System.currentTimeMillis())
            }

            is ResultFailure -> {
                throw NetworkRequestFailedException("Api request failed")
            }
        }
    }

    /**
     * remoteStorage.data must be a ModuleCache. Both setters write to its preference under fixed
     * keys.
     */
    fun setVerificationRegistered(status: Boolean) {
        (remoteStorage.data as ModuleCache).preference.putBoolean("has_registered_for_verification", status)
    }

    fun setVerificationRegistrationTime(time: Long) {
        (remoteStorage.data as ModuleCache).preference.putLong("verfication_registration_time", time)
    }
}
