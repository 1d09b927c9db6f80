package model

// The border of a native campaign view: its colour, corner radius and stroke width (in dp).
class Border(val color: CampaignColor?, val radius: Double, val width: Double)
