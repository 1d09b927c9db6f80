package device

// The device as event attributes name it: its OS and its type (mobile, tablet or TV).
class DeviceInfo(val os: String, val osType: String)
