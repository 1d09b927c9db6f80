package reports

import inapp.showInApp
import app.scheduling.ActivityLifecycleHandler
import inapp.util.SdkStarter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.moengage.core.internal.push.PushManager
import config.LogConfig
import config.NetworkDataSecurityConfig
import core.AppStatusHandler
import core.SdkFactory
import debugger.LogConfigSource
import logging.model.LogRecord
import app.env.Environment
import app.tasks.RenderEvent
import global.GlobalCache
import global.GlobalResources
import helpers.InAppHelper
import helpers.SdkHelpers
import inapp.HtmlErrorHandler
import inapp.InAppManager
import inapp.InAppInstanceProvider
import inapp.InAppModuleManager
import inapp.InAppUtils
import inapp.PreferenceStore
import inapp.NortaVanTask
import inapp.TriggerHandler
import inappcampaign.SelfHandledCampaignPayload
import inapp.meta.InAppConfigMeta
import sdk.model.InAppPayload
import app.nortavan.NortaVanEventTrackingData
import app.nortavan.NortaVanMeta
import inappmodels.DeliveryFailureReason
import session.LifecycleType
import session.SessionTerminationMeta
import campaign.CampaignProcessor
import app.state.InAppState
import inapp.view.HtmlViewEngine
import listeners.InAppEventListener
import logging.Logger
import logger.RemoteLogManager
import model.ComplianceType
import sdk.SdkInstance
import sdk.SdkStatus
import app.logging.PushNotificationHandler
import app.core.notifier.CoreNotifier
import nudge.NudgeConfig
import pushamp.PushAmpManager
import pushprocessing.ActionListener
import pushbase.PushInstanceProvider
import remote.RemoteConfig
import remoteconfig.RemoteConfigLoader
import remotelog.RemoteLogConfig
import security.EncryptionState
import security.EncryptionVersion
import selfhandled.SelfHandledAvailableListener
import app.core.ActivityInfo
import app.core.CampaignData
import app.core.InAppHandler
import app.state.SdkStateHandler
import app.core.storage.StorageHelper
import storagemigration.StorageMigrationHandler
import trigger.CampaignEvaluator
import inappmodel.EvaluationStatus
import models.EvaluationTrigger
import types.AppStatus
import model.user.DestinationType
import utils.CoreUtils
import app.back.DispatchRunnable
import common.EnvironmentHandler
import utils.InitialisationHandler
import webview.HtmlJavaScriptInterface
import webview.InAppWebView
import webview.InAppWebViewClient

// Runnable that executes one of several SDK tasks, selected by [type].
class SdkTask : Runnable {
    @JvmField
    val type: Int
    @JvmField
    val owner: Any?
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(handler: InAppHandler?, context: Context?, configMeta: InAppConfigMeta?, dismissSource: String?) {
        this.type = 11
        this.owner = handler
        this.first = configMeta
        this.second = dismissSource
    }

    constructor(sdkInstance: SdkInstance?, context: Context?, initialisationHandler: InitialisationHandler?) {
        this.type = 12
        this.owner = sdkInstance
        this.first = context
        this.second = initialisationHandler
    }

    constructor(context: Context?, owner: Any?, second: Any?, type: Int) {
        this.type = type
        this.first = context
        this.owner = owner
        this.second = second
    }

    constructor(owner: Any?, first: Any?, type: Int, second: Any?) {
        this.type = type
        this.owner = owner
        this.first = first
        this.second = second
    }

    constructor(owner: Any?, second: Any?, context: Context?, type: Int) {
        this.type = type
        this.owner = owner
        this.second = second
        this.first = context
    }

    private fun initSdk() {
        val sdkInstance = owner as SdkInstance
        val context = first as Context
        val initialisationHandler = second as InitialisationHandler
        sdkInstance.logger.log(3) { "initSdk() : initialising sdk instance" }
        val applicationContext = context.applicationContext
        val migrationHandler = StorageMigrationHandler(applicationContext, sdkInstance)
        try {
            sdkInstance.logger.log { "initSdk() : checking storage encryption state" }
            val appId = sdkInstance.instanceMeta.instanceId
            StorageHelper.initCommonStorageHelper()
            val encryptionState = EncryptionState.values()[
                StorageHelper.getCommonPreferences(applicationContext).getInt("is_storage_encryption_enabled" + appId, 1)
            ]
            val savedVersion = StorageHelper.getCommonPreferences(applicationContext).getString("core_moengage_pref_state" + appId, null)
            val storedVersion = if (savedVersion != null) EncryptionVersion.valueOf(savedVersion) else null
            val isEncrypted = encryptionState == EncryptionState.ENCRYPTED
            val encryptionVersion = storedVersion
                ?: if (isEncrypted) EncryptionVersion.ENCRYPTED_V1 else EncryptionVersion.NON_ENCRYPTED
            val isEncryptionEnabled = sdkInstance.initConfig.storageSecurityConfig.storageEncryptionConfig.isEncryptionEnabled
            sdkInstance.logger.log {
                "initSdk() : storage state: $encryptionState, version: $encryptionVersion, encryption enabled: $isEncryptionEnabled"
            }
            if (!isEncryptionEnabled && encryptionState == EncryptionState.ENCRYPTED) {
                sdkInstance.logger.log { "initSdk() : migrating encrypted storage to non-encrypted storage" }
                migrationHandler.migrateToNonEncrypted(applicationContext, sdkInstance, encryptionVersion)
            } else if (isEncryptionEnabled && encryptionState == EncryptionState.NON_ENCRYPTED) {
                sdkInstance.logger.log { "initSdk() : migrating non-encrypted storage to encrypted storage" }
                migrationHandler.migrateToEncrypted(applicationContext, sdkInstance)
            } else if (isEncryptionEnabled && encryptionState == EncryptionState.ENCRYPTED &&
                encryptionVersion != EncryptionVersion.ENCRYPTED_V2
            ) {
                sdkInstance.logger.log { "initSdk() : upgrading storage encryption" }
                StorageMigrationHandler(applicationContext, sdkInstance).upgradeEncryption(encryptionVersion)
            }
            migrationHandler.saveEncryptionState(
                if (!sdkInstance.initConfig.storageSecurityConfig.storageEncryptionConfig.isEncryptionEnabled) {
                    EncryptionState.NON_ENCRYPTED
                } else {
                    EncryptionState.ENCRYPTED
                },
                if (SdkHelpers.isStorageEncryptionEnabled(sdkInstance)) EncryptionVersion.ENCRYPTED_V2 else EncryptionVersion.NON_ENCRYPTED
            )
            sdkInstance.logger.log { "initSdk() : storage encryption check completed" }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "initSdk() : storage encryption check failed" }
        }
        RemoteLogManager.updateLogConfig(context, sdkInstance, LogConfigSource.SDK_DEBUGGER)
        val environmentHandler = EnvironmentHandler()
        val initConfig = sdkInstance.initConfig
        try {
            sdkInstance.logger.log { "initSdk() : verifying environment" }
            val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            val savedEnvironmentName = repository.localRepository.dataAccessor.preference.getString("core_moengage_environment", null)
            val savedEnvironment = if (savedEnvironmentName == null) null else Environment.valueOf(savedEnvironmentName)
            sdkInstance.logger.log { "initSdk() : saved environment: $savedEnvironment" }
            val environment = initConfig.environmentConfig.environment
            repository.localRepository.dataAccessor.preference.putString("core_moengage_environment", environment.name)
            if (savedEnvironment == null) {
                sdkInstance.logger.log { "initSdk() : no environment saved earlier" }
            } else {
                val currentEnvironment = initConfig.environmentConfig.environment
                val isDebugBuild = CoreUtils.isDebugBuild(context)
                // Data is cleared only when the switch is not between environments treated as equivalent.
                if (savedEnvironment != currentEnvironment &&
                    !(savedEnvironment == Environment.DEFAULT && currentEnvironment == Environment.LIVE && !isDebugBuild) &&
                    !(savedEnvironment == Environment.LIVE && currentEnvironment == Environment.DEFAULT && !isDebugBuild) &&
                    !(savedEnvironment == Environment.DEFAULT && currentEnvironment == Environment.TEST && isDebugBuild) &&
                    !(savedEnvironment == Environment.TEST && currentEnvironment == Environment.DEFAULT && isDebugBuild)
                ) {
                    sdkInstance.logger.log { "initSdk() : environment changed, clearing data" }
                    InAppManager.clearData(context, sdkInstance)
                    PushManager.b_2?.clearData(context, sdkInstance)
                    PushAmpManager.pushAmpHandler?.clearData(context, sdkInstance)
                    environmentHandler.clearData(context, sdkInstance)
                    sdkInstance.logger.log { "initSdk() : data cleared after environment change" }
                } else {
                    sdkInstance.logger.log { "initSdk() : environment not changed" }
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "initSdk() : environment verification failed" }
        }
        val networkSecurityConfig = sdkInstance.initConfig.networkRequestConfig.networkDataSecurityConfig
        if (networkSecurityConfig.isEncryptionEnabled) {
            val encodedKey = if (sdkInstance.instanceMeta.isTestEnvironment) {
                networkSecurityConfig.debugEncryptionKey
            } else {
                networkSecurityConfig.releaseEncryptionKey
            }
            val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
            val localRepository = repository.localRepository
            val repositorySdkInstance = localRepository.sdkInstance
            try {
                val bytes = encodedKey.toByteArray(Charsets.UTF_8)
                val decoded = Base64.decode(bytes, Base64.DEFAULT)
                val key = String(decoded, Charsets.UTF_8)
                localRepository.dataAccessor.preference.putString("network_data_encryption_key", key)
                repositorySdkInstance.initConfig.networkRequestConfig.networkDataSecurityConfig = NetworkDataSecurityConfig(true)
            } catch (t: Throwable) {
                repositorySdkInstance.logger.log(1, t) { "initSdk() : failed to store network encryption key" }
            }
        }
        val configHandler = PushNotificationHandler(sdkInstance, 15)
        sdkInstance.logger.log { "initSdk() : loading configuration" }
        configHandler.loadConfig(context, false)
        SdkFactory.getCoreController(sdkInstance).initialisationState.isInitialised = true
        try {
            sdkInstance.logger.log { "initSdk() : loading remote config" }
            var remoteConfig = RemoteConfigLoader().load(context, sdkInstance)
            val debuggerLogConfig = SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository.getDebuggerLogConfig()
            val currentTimeMillis = System.currentTimeMillis()
            if (debuggerLogConfig.isLoggingEnabled && debuggerLogConfig.expiryTime > currentTimeMillis) {
                sdkInstance.logger.log { "initSdk() : debugger logging is active" }
                val logLevel = debuggerLogConfig.logLevel
                remoteConfig = RemoteConfig.copyWithLogConfig(remoteConfig, RemoteLogConfig(logLevel, true))
            } else {
                sdkInstance.logger.log { "initSdk() : debugger logging is not active" }
                val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                val remoteLogConfig = remoteConfig.remoteLogConfig
                val logLevel = remoteLogConfig.logLevel
                val isEnabled = remoteLogConfig.isEnabled
                repository.storeDebuggerLogConfig(LogRecord(logLevel, isEnabled, -1L))
            }
            sdkInstance.remoteConfig = remoteConfig
            if (remoteConfig.remoteLogConfig.isEnabled) {
                RemoteLogManager.updateLogConfig(context, sdkInstance, LogConfigSource.REMOTE_CONFIG)
            }
            if (SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository.isDebugLogEnabled()) {
                sdkInstance.initConfig.log = LogConfig(5, true)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "initSdk() : loading remote config failed" }
        }
        try {
            GlobalCache.deviceType = CoreUtils.getDeviceType(context)
            sdkInstance.logger.log { "initSdk() : device type updated" }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "initSdk() : updating device type failed" }
        }
        val integrationPartner = sdkInstance.initConfig.integrationPartner
        if (integrationPartner != DestinationType.SEGMENT && integrationPartner != DestinationType.M_PARTICLE) {
            try {
                sdkInstance.logger.log { "initSdk() : updating tracking state" }
                SdkFactory.getTrackingHandler(sdkInstance).updateTrackingState(context, sdkInstance.remoteConfig.trackingConfig)
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "initSdk() : updating tracking state failed" }
            }
        }
        if (InAppManager.inAppHandler != null) {
            val controller = InAppInstanceProvider.getController(sdkInstance)
            synchronized(controller) {
                controller.sdkInstance.logger.log { "initSdk() : registering in-app background listener" }
                if (controller.backgroundListener == null) {
                    val controllerSdkInstance = controller.sdkInstance
                    val listener = SdkStateHandler(context, controllerSdkInstance)
                    controller.backgroundListener = listener
                    CoreNotifier.addListener(controller.sdkInstance, listener)
                }
            }
            InAppInstanceProvider.getSyncHandler(context, sdkInstance).startSync()
            TriggerHandler(context, sdkInstance).onSdkInitialised()
        }
        PushManager.b_2?.initialise(context, sdkInstance)
        PushAmpManager.pushAmpHandler?.initialise(context, sdkInstance)
        try {
            sdkInstance.logger.log { "initSdk() : completing initialisation" }
            SdkFactory.getCoreController(sdkInstance).initialisationState.isInitialised = true
            SdkFactory.getLifecycleHandler(context, sdkInstance).onSdkInitialised()
            GlobalResources.mainThreadHandler.post(DispatchRunnable(4, sdkInstance, initialisationHandler))
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "initSdk() : completing initialisation failed" }
        }
    }

    private fun showHtmlView() {
        val viewEngine = owner as HtmlViewEngine
        val assetsPath = first as String
        val container: ViewGroup = second as RelativeLayout
        val payload = viewEngine.payload
        val sdkInstance = viewEngine.sdkInstance
        try {
            sdkInstance.logger.log { "showHtmlView() : creating web view" }
            val activity = InAppModuleManager.getCurrentActivity()
            val webView = InAppWebView(activity)
            webView.id = ViewCompat.generateViewId()
            val settings = webView.settings
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.displayZoomControls = false
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            webView.webViewClient = InAppWebViewClient(payload)
            val interfaceActivity = InAppModuleManager.getCurrentActivity()
            val containerView = viewEngine.container
            webView.addJavascriptInterface(
                HtmlJavaScriptInterface(interfaceActivity, payload, containerView, sdkInstance),
                "moengageInternal"
            )
            webView.loadDataWithBaseURL("file://$assetsPath/", payload.htmlContent, "text/html", "utf-8", null)
            webView.layoutParams = params
            webView.setBackgroundColor(Color.TRANSPARENT)
            container.addView(webView)
        } catch (t: Throwable) {
            Logger.print(1, t) { "showHtmlView() : failed to show html view" }
            HtmlErrorHandler.handleError(t, payload, sdkInstance)
            InAppInstanceProvider.getCache(sdkInstance).htmlRenderFailed = true
        }
    }

    private fun handleAppOpen() {
        val lifecycleHandler = owner as ActivityLifecycleHandler
        val activityInfo = second as ActivityInfo
        val context = first as Context
        val sdkInstance = lifecycleHandler.sdkInstance
        try {
            sdkInstance.logger.log { "handleAppOpen() : processing activity start" }
            SdkFactory.getDataHandler(context, sdkInstance).onActivityStart(activityInfo)
            if (!lifecycleHandler.hasStarted) {
                lifecycleHandler.hasStarted = true
                DataSyncScheduler.scheduleSync(context, sdkInstance, SdkEventType.APP_OPEN)
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "handleAppOpen() : processing activity start failed" }
        }
    }

    private fun handleStatusChange() {
        val sdkInstance = owner as SdkInstance
        val source = second as LogConfigSource
        val context = first as Context
        try {
            synchronized(RemoteLogManager.lock) {
                sdkInstance.logger.log { "handleStatusChange() : log config source: $source" }
                when (source.ordinal) {
                    0 -> {
                        sdkInstance.logger.log { "handleStatusChange() : applying remote log config" }
                        val remoteLogConfig = sdkInstance.remoteConfig.remoteLogConfig
                        if (remoteLogConfig.isEnabled && RemoteLogManager.remoteLoggers[sdkInstance] == null) {
                            RemoteLogManager.setupRemoteLogging(context, sdkInstance)
                            SdkFactory.getRepositoryForInstance(context, sdkInstance)
                                .storeDebuggerLogConfig(LogRecord(remoteLogConfig.logLevel, true, -1L))
                        }
                    }
                    1 -> RemoteLogManager.enableDebuggerLogging(context, sdkInstance)
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "handleStatusChange() : updating log config failed" }
        }
    }

    private fun evaluateTriggeredCampaign() {
        val evaluationHandler = owner as CampaignEvaluator
        val campaignId = first as String
        val triggerPoint = second as EvaluationTrigger
        evaluationHandler.evaluateCampaignById(campaignId, triggerPoint)
    }

    private fun notifyListener() {
        val dispatcher = owner as InAppHandler
        val listener = first as InAppEventListener
        val data = second as InAppPayload
        dispatcher.sdkInstance.logger.log { "notifyListener() : notifying listener" }
        listener.onEvent(data)
    }

    private fun handleComplianceChange() {
        val notificationHandler = owner as PushNotificationHandler
        val sdkInstance = notificationHandler.sdkInstance
        val context = first as Context
        val complianceType = second as ComplianceType
        try {
            sdkInstance.logger.log { "handleComplianceChange() : clearing data" }
            val localRepository = SdkFactory.getRepositoryForInstance(context, sdkInstance).localRepository
            val repositorySdkInstance = localRepository.sdkInstance
            try {
                repositorySdkInstance.logger.log { "handleComplianceChange() : clearing local data" }
                localRepository.clearDataPoints()
                localRepository.clearBatches()
                localRepository.clearDeviceAttributes()
                localRepository.clearAttributeCache()
            } catch (t: Throwable) {
                repositorySdkInstance.logger.log(1, t) { "handleComplianceChange() : clearing local data failed" }
            }
            if (complianceType != ComplianceType.GDPR) {
                val dataHandler = SdkFactory.getDataHandler(context, sdkInstance)
                dataHandler.sdkInstance.logger.log { "handleComplianceChange() : resetting user data" }
                dataHandler.resetUserData()
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "handleComplianceChange() : clearing data failed" }
        }
    }

    private fun onSdkStatusChanged() {
        val notificationHandler = owner as PushNotificationHandler
        val context = first as Context
        val sdkStatus = second as SdkStatus
        notificationHandler.updateSdkStatus(context, sdkStatus, false)
    }

    override fun run() {
        when (type) {
            0 -> {
                val syncHandler = owner as ReportsHandler
                val context = first as Context
                val isAppForeground = SdkStarter.isAppInForeground
                syncHandler.syncData(second as SdkEventType?, context, isAppForeground)
            }
            1 -> {
                val sdkInstance = owner as SdkInstance
                val context = first as Context
                val eventType = second as SdkEventType
                SdkFactory.getReportsHandlerForInstance(sdkInstance).syncInteractionData(context, eventType)
            }
            2 -> {
                val sdkInstance = owner as SdkInstance
                val context = first as Context
                val pushPayload = second as Bundle
                PushInstanceProvider.getControllerForInstance(sdkInstance).handlePayload(context, pushPayload)
            }
            3 -> {
                val sdkInstance = owner as SdkInstance
                val context = first as Context
                val intent = second as Intent
                val notificationHandler = PushNotificationHandler(sdkInstance, 4)
                try {
                    if (!PushInstanceProvider.getRepositoryForInstance(context, sdkInstance).localRepository.isPushEnabled()) {
                        sdkInstance.logger.log { "run() : push is not enabled, ignoring notification click" }
                    } else {
                        val extras = intent.extras
                        if (extras != null) {
                            notificationHandler.handleNotificationClick(context, extras)
                            intent.removeExtra("moe_template_meta")
                            intent.removeExtra("shownOffline")
                            intent.removeExtra("moe_push_source")
                            intent.removeExtra("from_appOpen")
                            intent.removeExtra("moe_cid_attr")
                        }
                    }
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "run() : handling notification click failed" }
                }
            }
            4 -> {
                val listener = owner as ActionListener
                val data = first as InAppPayload
                val handler = second as InAppHandler
                try {
                    listener.onAction(data)
                } catch (t: Throwable) {
                    handler.sdkInstance.logger.log(1, t) { "run() : listener failed" }
                }
            }
            5 -> {
                val sdkInstance = owner as SdkInstance
                val context = first as Context
                val terminationMeta = second as SessionTerminationMeta
                val terminationHandler = InAppInstanceProvider.getSessionTerminationHandler(sdkInstance)
                val handlerSdkInstance = terminationHandler.sdkInstance
                try {
                    handlerSdkInstance.logger.log { "run() : processing session termination" }
                    InAppHelper.onTestSessionTerminated(handlerSdkInstance, terminationMeta.sessionTerminationType)
                    InAppInstanceProvider.getController(handlerSdkInstance).setSessionTerminationInProgress(true)
                    terminationHandler.uploadStats(context)
                    terminationHandler.deleteExpiredData(context)
                    val repository = InAppInstanceProvider.getRepository(context, handlerSdkInstance)
                    val controller = InAppInstanceProvider.getController(handlerSdkInstance)
                    controller.clearActiveState()
                    val stats = repository.getCampaignStats()
                    handlerSdkInstance.logger.log { "run() : campaign stats: $stats" }
                    val controllerSdkInstance = controller.sdkInstance
                    controllerSdkInstance.logger.log { "run() : clearing session data" }
                    val cache = InAppInstanceProvider.getCache(controllerSdkInstance)
                    cache.lastShownCampaign = null
                    cache.lastTrigger = null
                    InAppInstanceProvider.getRepository(context, controllerSdkInstance).clearData()
                    controllerSdkInstance.logger.log { "run() : session data cleared" }
                } catch (t: Throwable) {
                    handlerSdkInstance.logger.log(1, t) { "run() : processing session termination failed" }
                } finally {
                    val controller = InAppInstanceProvider.getController(handlerSdkInstance)
                    controller.setSessionTerminationInProgress(false)
                    controller.onSessionChanged(context, terminationMeta)
                }
            }
            6 -> {
                val context = first as Context
                val sdkInstance = owner as SdkInstance
                val listener = second as SelfHandledAvailableListener
                val processor = CampaignProcessor(context, sdkInstance, 2)
                try {
                    sdkInstance.logger.log { "run() : fetching self handled campaign" }
                    if (!InAppUtils.canShowInApp(context, sdkInstance)) {
                        InAppUtils.notifySelfHandledListener(sdkInstance, null, null, listener)
                    } else {
                        InAppUtils.logCurrentInAppState(context, sdkInstance)
                        val event = NortaVanEventTrackingData("SHOW_SELF_HANDLED_TRIGGERED", InAppUtils.currentState(sdkInstance))
                        sdkInstance.logger.log { "run() : event: $event" }
                        InAppInstanceProvider.getEventProcessor(sdkInstance).track(event)
                        val campaign = processor.selectCampaign(InAppInstanceProvider.getCache(sdkInstance).selfHandledCampaigns)
                        if (campaign == null) {
                            InAppUtils.notifySelfHandledListener(sdkInstance, null, null, listener)
                        } else {
                            sdkInstance.logger.log { "run() : selected campaign: $campaign" }
                            val payload = processor.buildPayload(campaign, null)
                            if (payload == null) {
                                sdkInstance.logger.log(1) { "run() : campaign payload is empty" }
                                InAppUtils.notifySelfHandledListener(sdkInstance, null, campaign, listener)
                            } else if (InAppUtils.hasDisplayDelay(campaign)) {
                                sdkInstance.logger.log { "run() : scheduling delayed campaign" }
                                InAppInstanceProvider.getController(sdkInstance).showDelayedInApp(context, campaign, payload, listener)
                            } else {
                                InAppUtils.notifySelfHandledListener(sdkInstance, payload as SelfHandledCampaignPayload, campaign, listener)
                            }
                        }
                    }
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "run() : fetching self handled campaign failed" }
                }
            }
            7 -> {
                val context = first as Context
                val sdkInstance = owner as SdkInstance
                val inAppPosition = second as NudgeConfig
                val processor = CampaignProcessor(context, sdkInstance, 2)
                // Remembers the nudge being processed so it can be released if displaying fails.
                var processingPosition: NudgeConfig? = null
                var processingCampaignId: String? = null
                try {
                    sdkInstance.logger.log { "run() : showing nudge for position $inAppPosition" }
                    if (InAppUtils.canShowInApp(context, sdkInstance)) {
                        InAppUtils.logCurrentInAppState(context, sdkInstance)
                        val cache = InAppInstanceProvider.getCache(sdkInstance)
                        val campaigns = if (inAppPosition != NudgeConfig.ANY) {
                            cache.positionCampaigns[inAppPosition]
                        } else {
                            cache.positionCampaigns.filter { it.value.isNotEmpty() }.flatMap { it.value }
                        }
                        if (campaigns != null && campaigns.isNotEmpty()) {
                            val activityName = InAppModuleManager.requireCurrentActivityName()
                            val selectedCampaign = synchronized(InAppModuleManager.lock) {
                                (processor.sdkInstance as SdkInstance).logger.log { "run() : filtering eligible nudges" }
                                val eligibleCampaigns = campaigns.filter {
                                    processor.isCampaignEligible(it, cache, activityName)
                                }
                                if (eligibleCampaigns.isEmpty()) {
                                    (processor.sdkInstance as SdkInstance).logger.log { "run() : no eligible nudges" }
                                    return
                                }
                                val campaign = processor.selectCampaign(eligibleCampaigns) ?: return
                                val campaignMeta = campaign.campaignMeta
                                val position = campaignMeta.position ?: return
                                processingPosition = position
                                processingCampaignId = campaignMeta.campaignId
                                cache.processingCampaigns.add(campaignMeta.campaignId)
                                Logger.print { "run() : marking position $position as processing for $activityName" }
                                val activityPositions = InAppModuleManager.processingNudges
                                if (activityPositions.containsKey(activityName)) {
                                    activityPositions[activityName]?.add(position)
                                } else {
                                    activityPositions[activityName] = mutableSetOf(position)
                                }
                                (processor.sdkInstance as SdkInstance).logger.log { "run() : nudge selected" }
                                campaign
                            }
                            (processor.sdkInstance as SdkInstance).logger.log {
                                "run() : building nudge ${selectedCampaign.campaignMeta.campaignId}"
                            }
                            val payload = processor.buildPayload(selectedCampaign, null)
                            if (payload == null) {
                                InAppUtils.removeProcessingNudge(sdkInstance, processingPosition!!, selectedCampaign.campaignMeta.campaignId)
                            } else {
                                InAppInstanceProvider.getController(processor.sdkInstance as SdkInstance)
                                    .prepareForDisplay(processor.context as Context)
                                if (InAppUtils.hasDisplayDelay(selectedCampaign)) {
                                    InAppInstanceProvider.getController(processor.sdkInstance as SdkInstance)
                                        .showDelayedInApp(processor.context as Context, selectedCampaign, payload, null)
                                } else {
                                    (processor.controller as InAppManager).viewHandler
                                        .showInApp(processor.context as Context, selectedCampaign, payload)
                                }
                            }
                        } else {
                            (processor.sdkInstance as SdkInstance).logger.log { "run() : no nudges for position" }
                        }
                    }
                } catch (t: Throwable) {
                    (processor.sdkInstance as SdkInstance).logger.log(1, t) { "run() : showing nudge failed" }
                    val position = processingPosition
                    val campaignId = processingCampaignId
                    if (position != null && campaignId != null) {
                        InAppUtils.removeProcessingNudge(processor.sdkInstance as SdkInstance, position, campaignId)
                    }
                }
            }
            8 -> {
                val controller = owner as InAppManager
                val inAppPosition = second as NudgeConfig
                val context = first as Context
                controller.showNudge(context, inAppPosition)
            }
            9 -> {
                val context = first as Context
                val notificationHandler = owner as PushNotificationHandler
                val nortaVanMeta = second as app.nortavan.NortaVanCampaignData
                val sdkInstance = notificationHandler.sdkInstance
                val campaignId = nortaVanMeta.campaignId
                val job = RenderEvent("INAPP_SHOW_TEST_INAPP_TASK", true, NortaVanTask(context, sdkInstance, campaignId, 0))
                sdkInstance.taskHandler.execute(job)
            }
            10 -> {
                val status = owner as EvaluationStatus
                val triggerHandler = first as TriggerHandler
                val sdkInstance = triggerHandler.sdkInstance
                val campaignIds = second as Set<*>
                try {
                    when (status) {
                        EvaluationStatus.SECONDARY_PATH_EXPIRED -> {
                            InAppInstanceProvider.getDeliveryLogger(sdkInstance).logCampaignFailures(
                                triggerHandler.getCampaigns(campaignIds),
                                DeliveryFailureReason.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED
                            )
                            InAppInstanceProvider.getDeliveryLogger(sdkInstance).writeStats(triggerHandler.sourceModule)
                        }
                        else -> sdkInstance.logger.log { "run() : no action for status $status" }
                    }
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "run() : processing evaluation status failed" }
                }
            }
            11 -> {
                val handler = owner as InAppHandler
                val configMeta = first as InAppConfigMeta
                val dismissSource = second as String
                if (configMeta.templateType == "NON_INTRUSIVE") {
                    InAppUtils.onNonIntrusiveDismissed(handler.sdkInstance as SdkInstance, configMeta, dismissSource)
                    val nudgeStateManager = PreferenceStore.instance ?: synchronized(PreferenceStore::class.java) {
                        val manager = PreferenceStore.instance ?: PreferenceStore(0)
                        PreferenceStore.instance = manager
                        manager
                    }
                    try {
                        Logger.print { "run() : removing nudge ${configMeta.campaignId} from $nudgeStateManager" }
                        val nudge = InAppState.pendingCampaigns.firstOrNull { it.campaignId == configMeta.campaignId }
                        if (nudge != null) {
                            InAppState.pendingCampaigns.remove(nudge)
                        }
                    } catch (t: Throwable) {
                        Logger.print(1, t) { "run() : removing nudge failed" }
                    }
                } else {
                    InAppModuleManager.setInAppEnabled(false)
                    val nudgeStateManager = PreferenceStore.instance ?: synchronized(PreferenceStore::class.java) {
                        val manager = PreferenceStore.instance ?: PreferenceStore(0)
                        PreferenceStore.instance = manager
                        manager
                    }
                    nudgeStateManager.resetCurrentCampaign()
                }
                InAppState.campaignViews.remove(configMeta.campaignId)
                InAppInstanceProvider.getController(handler.sdkInstance as SdkInstance)
                    .notifyLifecycle(configMeta, LifecycleType.DISMISS)
            }
            12 -> initSdk()
            13 -> showHtmlView()
            14 -> handleAppOpen()
            15 -> handleStatusChange()
            // Types 16 to 20 called synthetic helpers of room, webkit and work that the published
            // libraries do not have; nothing builds them, so they are gone.
            21 -> evaluateTriggeredCampaign()
            22 -> notifyListener()
            23 -> handleComplianceChange()
            24 -> onSdkStatusChanged()
            else -> {
                val appStatusHandler = owner as AppStatusHandler
                val context = first as Context
                val appStatus = second as AppStatus
                val dispatcher = appStatusHandler.dispatcher
                val sdkInstance = dispatcher.sdkInstance as SdkInstance
                try {
                    sdkInstance.logger.log { "run() : processing app status $appStatus" }
                    if (CoreUtils.isSdkEnabled(context, sdkInstance) && CoreUtils.isStorageAndApiEnabled(sdkInstance)) {
                        val repository = SdkFactory.getRepositoryForInstance(context, sdkInstance)
                        val versionCode = GlobalCache.getAppMeta(context).versionCode
                        when (appStatus.ordinal) {
                            0 -> dispatcher.onAppInstall(context, repository, versionCode)
                            1 -> dispatcher.onAppUpdate(context, repository, versionCode)
                        }
                        repository.localRepository.dataAccessor.preference.putInt("appVersion", versionCode)
                    } else {
                        sdkInstance.logger.log { "run() : sdk disabled, ignoring app status" }
                    }
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "run() : processing app status failed" }
                }
            }
        }
    }
}
