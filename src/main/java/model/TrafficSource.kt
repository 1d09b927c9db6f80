package model

// Where a session came from: the UTM values of the launching link or push, and any extra ones.
data class TrafficSource(
    var source: String? = null,
    var medium: String? = null,
    var campaignName: String? = null,
    var campaignId: String? = null,
    var sourceUrl: String? = null,
    var content: String? = null,
    var term: String? = null,
    var extras: Map<String, String> = emptyMap()
)
