package style

import model.CampaignColor

// The text of a view: its size (sp) and colour.
class TextStyle(val textSize: Float, val color: CampaignColor)
