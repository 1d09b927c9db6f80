/*
 * Picks the SDK instance and builds a view model around its repository and device registrar. It
 * then observes the view model's registration state and asks for it at once. After that, the
 * button registers or unregisters the device, chosen by isRegistered. Every request first disables
 * the button and shows a progress dialog.
 */
package com.moengage.integrationverifier.internal

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.registration.DeviceRegistrar
import com.draterel.app.R
import core.SdkFactory
import debugger.VerificationResultObserver
import registry.SdkRegistry
import sdk.SdkInstance
import verification.VerificationResult
import verification.VerificationViewModel

// Integration verification: shows whether the device is registered for verification with the
// SDK's server and registers or unregisters it. The instance is the one whose app id the launching
// uri names in "app_id", else the default one.
class IntegrationVerificationActivity : AppCompatActivity() {
    val tag = "IntegrationVerifier_1.0.0_IntegrationVerificationActivity"
    lateinit var sdkInstance: SdkInstance
    lateinit var viewModel: VerificationViewModel
    lateinit var buttonWidget: Button
    lateinit var messageWidget: TextView
    var progressDialog: ProgressDialog? = null
    var isRegistered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mg_activity_integration_verification)
        // When looking up the uri's "app_id" gives null, the default instance is used. The query
        // value is itself null when the activity was started without a data uri.
        val instance = SdkRegistry.getInstance(intent.data?.getQueryParameter("app_id")) ?: SdkRegistry.defaultInstance
        // With no instance the activity closes before any lateinit field is set, so no later code
        // may touch them.
        if (instance == null) {
            finish()
            return
        }
        sdkInstance = instance
        buttonWidget = ActivityCompat.requireViewById<Button>(this, R.id.mg_verification_button)
        messageWidget = ActivityCompat.requireViewById<TextView>(this, R.id.mg_verification_message)
        // ViewModelProvider keeps one view model per activity across configuration changes, so
        // this factory runs only when none exists yet.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = VerificationViewModel(
                instance, SdkFactory.getRepositoryForInstance(applicationContext, instance),
                DeviceRegistrar(applicationContext, instance)
            ) as T
        }).get(VerificationViewModel::class.java)
        viewModel.registrationState.value.observe(this, VerificationResultObserver<VerificationResult>(this, 4))
        buttonWidget.setOnClickListener {
            showProgress()
            // isRegistered picks the request: unregister when true, register otherwise.
            if (isRegistered) viewModel.unregisterDevice() else viewModel.registerDevice()
        }
        // The first state query shows progress the same way a button press does.
        showProgress()
        viewModel.getRegistrationState()
    }

    private fun showProgress() {
        buttonWidget.isEnabled = false
        // Each call creates a new dialog and replaces the field's reference to any earlier one.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.mg_verification_loading))
    }
}
