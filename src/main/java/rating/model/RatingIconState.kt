/*
 * Holds one look of a rating icon: a Style and an icon string.
 */
package rating.model

import style.Style

internal data class RatingIconState(
    val style: Style,
    val icon: String
)
