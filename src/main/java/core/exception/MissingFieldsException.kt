/*
 * Serialization failure that carries the list of missing fields.
 */
package core.exception

class MissingFieldsException(
    val missingFields: ArrayList<*>,
    message: String?,
    cause: MissingFieldsException?
) : SerializationFailure(message, cause)
