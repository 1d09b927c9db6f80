/*
 * Picks an SDK instance from the launching uri and ends early when none is found. It then binds
 * the views, reads the configured log level and attaches a DebuggerViewModel whose three live
 * values are observed by this activity. After that, the view model loads the session state through
 * the instance's task handler. onCreate keeps these steps in a fixed order because the view fields
 * are lateinit and are set only by initUIElements.
 */
package com.moengage.sdk.debugger

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.nortavan.DebuggerViewModel
import com.draterel.app.R
import debugger.DebuggerClickListener
import debugger.DebuggerStateUpdater
import debugger.LogTagSupplier
import debugger.VerificationResultObserver
import logging.Logger
import model.ToastType
import registry.SdkRegistry
import sdk.SdkInstance

// The SDK debugger: shows an instance's debugger log session (status, level, start and end time)
// and the user's unique id, and starts, ends or extends the session. The instance is the one whose
// app id the launching uri names in "app_id", else the default one.
class MoEDebuggerActivity : AppCompatActivity() {
    val tag = "SDKDebugger_1.2.0_MoEDebuggerActivity"
    lateinit var viewModel: DebuggerViewModel
    /**
     * Holds 3 until initStaticViewData replaces it with the instance's configured level.
     */
    var logLevel = 3
    /**
     * Each lateinit view is set by initUIElements; reading one before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressBarView: View
    lateinit var errorMessageView: View
    lateinit var infoSectionView: View
    lateinit var startDebuggerView: View
    lateinit var stopDebuggerView: View
    lateinit var extendDebuggerTimeView: View
    lateinit var deviceIdView: TextView
    lateinit var uniqueIdView: TextView
    lateinit var logLevelView: TextView
    lateinit var startTimeView: TextView
    lateinit var endTimeView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mg_activity_debugger)
        Logger.print(message = LogTagSupplier(this, 3))
        // Falls back to the default instance whenever the lookup by app_id gives null.
        val sdkInstance = SdkRegistry.getInstance(intent.data?.getQueryParameter("app_id")) ?: SdkRegistry.defaultInstance
        // With neither instance available, the activity logs and closes before any view is bound
        // or any view model is made.
        if (sdkInstance == null) {
            Logger.print(2, message = LogTagSupplier(this, 4))
            finish()
            return
        }
        // Views are bound first so the lateinit fields are set before the observers registered in
        // initViewModel can reach the activity.
        initUIElements()
        initStaticViewData(sdkInstance)
        initViewModel(sdkInstance)
        Logger.print(message = LogTagSupplier(this, 5))
    }

    private fun initUIElements() {
        Logger.print(message = LogTagSupplier(this, 1))
        progressBarView = ActivityCompat.requireViewById<View>(this, R.id.mg_debugger_progress)
        errorMessageView = ActivityCompat.requireViewById<View>(this, R.id.mg_debugger_error)
        infoSectionView = ActivityCompat.requireViewById<View>(this, R.id.mg_debugger_info)
        startDebuggerView = ActivityCompat.requireViewById<View>(this, R.id.mg_debugger_start)
        stopDebuggerView = ActivityCompat.requireViewById<View>(this, R.id.mg_debugger_stop)
        extendDebuggerTimeView = ActivityCompat.requireViewById<View>(this, R.id.mg_debugger_extend)
        deviceIdView = ActivityCompat.requireViewById<TextView>(this, R.id.mg_debugger_device_id)
        uniqueIdView = ActivityCompat.requireViewById<TextView>(this, R.id.mg_debugger_unique_id)
        logLevelView = ActivityCompat.requireViewById<TextView>(this, R.id.mg_debugger_log_level)
        startTimeView = ActivityCompat.requireViewById<TextView>(this, R.id.mg_debugger_start_time)
        endTimeView = ActivityCompat.requireViewById<TextView>(this, R.id.mg_debugger_end_time)
        // The three buttons share one listener class, told apart by the number passed with the
        // activity.
        stopDebuggerView.setOnClickListener(DebuggerClickListener(this, 0))
        startDebuggerView.setOnClickListener(DebuggerClickListener(this, 1))
        extendDebuggerTimeView.setOnClickListener(DebuggerClickListener(this, 2))
    }

    // The level the instance logs at, shown while no session is on.
    private fun initStaticViewData(sdkInstance: SdkInstance) {
        Logger.print(message = LogTagSupplier(this, 0))
        logLevel = sdkInstance.initConfig.log.level
    }

    private fun initViewModel(sdkInstance: SdkInstance) {
        Logger.print(message = LogTagSupplier(this, 2))
        // The factory passes the app context and the instance to the view model. ViewModelProvider
        // keeps a stored view model across configuration changes, so the factory runs only when no
        // view model is stored yet.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                DebuggerViewModel(applicationContext, sdkInstance) as T
        }).get(DebuggerViewModel::class.java)
        // The observers are tied to this activity's lifecycle, so LiveData stops delivering to
        // them once the activity is destroyed.
        viewModel.debuggerStatus.observe(this, VerificationResultObserver(DebuggerStateUpdater(this, 0), 0))
        viewModel.uniqueId.observe(this, VerificationResultObserver(DebuggerStateUpdater(this, 2), 2))
        viewModel.logConfig.observe(this, VerificationResultObserver(DebuggerStateUpdater(this, 3), 3))
        // Each onCreate, including one after a rotation, asks the view model for a fresh load
        // through the instance's task handler.
        sdkInstance.taskHandler.executeRunnable { viewModel.loadState() }
    }

    /**
     * Only the TOAST type shows anything; every other ToastType is ignored.
     */
    fun showMessage(message: String, type: ToastType) {
        if (type == ToastType.TOAST) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
