package model

import sdk.core.Dimensions

// What a view engine needs to size a campaign: the device's dimensions and the system bars.
class ViewCreationMeta(val deviceDimensions: Dimensions, val statusBarHeight: Int, val navigationBarHeight: Int)
