/*
 * Supplies the log texts for three attribute-appending steps as lazily built messages: each
 * constant is a Function0 that returns its text only when invoked, so a logger handed the constant
 * builds no string unless it logs.
 */
package app.events

enum class PayloadTransformerLog : Function0<Any> {
    APPEND_DATE {

        override fun invoke(): Any {
            return "PayloadTransformer appendDateAttributes() : No date attributes to track."
        }
    },
    /**
     * Ends with a separator and no detail, unlike the plain "No ... attributes" texts of the
     * non-failure cases.
     */
    APPEND_DATE_FAILURE {
        override fun invoke(): Any {
            return "PayloadTransformer appendDateAttributes() : "
        }
    },
    APPEND_GENERAL {
        override fun invoke(): Any {
            return "PayloadTransformer appendGeneralAttributes() : No general attributes to track."
        }
    },
    APPEND_GENERAL_FAILURE {
        override fun invoke(): Any {
            return "PayloadTransformer appendGeneralAttributes() : "
        }
    },
    APPEND_LOCATION {
        override fun invoke(): Any {
            return "PayloadTransformer appendLocationAttributes() : No location attributes to track."
        }
    },
    APPEND_LOCATION_FAILURE {
        override fun invoke(): Any {
            return "PayloadTransformer appendLocationAttributes() : "
        }
    },
}
