/*
 * Holds a screen name together with its set of context strings.
 */
package app.nortavan

data class CurrentState(

    val screenName: String,

    val context: Set<String>
)
