/*
 * Pairs a rating value and description with its selected and unselected looks.
 */
package rating.model

internal data class RatingIcon(
    val value: Int,
    val description: String,
    val selectedState: RatingIconState,
    val unselectedState: RatingIconState
)
