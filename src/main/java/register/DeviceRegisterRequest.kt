package register

import model.user.GeoLocation
import request.BaseRequest

// Registers the device for integration verification: where it is, who made it, its push token
// and its model.
class DeviceRegisterRequest(
    base: BaseRequest,
    val location: GeoLocation,
    val manufacturer: String,
    val pushId: String?,
    val model: String?
) : BaseRequest(base)
