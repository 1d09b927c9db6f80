package verification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.back.DispatchRunnable
import app.back.TaskRunner
import app.core.registration.DeviceRegistrar
import core.CoreRepository
import sdk.SdkInstance
import validation.RegistrationAction

// The integration verification screen's state: the device's registration, read from the
// instance's repository (TaskRunner's default case) or set by registering or unregistering with
// the server (DispatchRunnable kind 28), each run on the instance's task handler.
class VerificationViewModel(
    @JvmField val sdkInstance: SdkInstance,
    val repository: CoreRepository,
    val registrar: DeviceRegistrar
) : ViewModel() {
    val tag = "IntegrationVerifier_1.0.0_VerificationViewModel"
    val registrationState: Lazy<MutableLiveData<VerificationResult>> = lazy { MutableLiveData<VerificationResult>() }

    fun getRegistrationState() = sdkInstance.taskHandler.executeRunnable(TaskRunner(target = this, kind = 25))

    fun registerDevice() =
        sdkInstance.taskHandler.executeRunnable(DispatchRunnable(28, RegistrationAction.REGISTER_DEVICE, this))

    fun unregisterDevice() =
        sdkInstance.taskHandler.executeRunnable(DispatchRunnable(28, RegistrationAction.UNREGISTER_DEVICE, this))
}
