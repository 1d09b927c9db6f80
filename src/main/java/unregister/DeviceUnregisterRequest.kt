package unregister

import request.BaseRequest

// Unregisters the device from integration verification.
class DeviceUnregisterRequest(base: BaseRequest, val isForced: Boolean) : BaseRequest(base)
