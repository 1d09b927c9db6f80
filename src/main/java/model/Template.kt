package model

import pushmodel.NotificationText
import richpush.RichPushAction

// A rich push template: the texts, the header style and the expanded view (absent when the
// payload asks for none).
class Template(val defaultText: NotificationText, val headerStyle: HeaderStyle, val expandedTemplate: ExpandedTemplate?)

// The expanded view: its buttons, its image cards and its style.
class ExpandedTemplate(val actionButtons: List<RichPushAction>, val cards: List<Card>, val layoutStyle: LayoutStyle)

// One image card of an expanded view.
class Card(val imageUrl: String)

// Colours as "#rrggbb" text; blank means the layout's own colour.
class LayoutStyle(val backgroundColor: String)

class HeaderStyle(val appNameColor: String)
