package style

// The style of a widget of a native campaign.
class WidgetStyle(val viewStyle: ViewStyle)
