package inapp.model

import style.WidgetStyle

// A view of a native campaign and its style.
class Widget(val style: WidgetStyle)
