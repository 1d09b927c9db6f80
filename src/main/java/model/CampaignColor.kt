package model

// A colour of a native campaign: opacity from 0 to 1 and the red, green and blue parts (0-255).
class CampaignColor(val r: Int, val g: Int, val b: Int, val opacity: Float)
