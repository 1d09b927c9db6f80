package core.network

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.throwMissingFieldException

// A failed API answer: its error code and message.
class ResponseFailure(val errorCode: Int, val errorMessage: String) {

    // Used by the serializer; both fields must have been read (bits 1 and 2 of seen).
    constructor(seen: Int, errorCode: Int, errorMessage: String?) : this(
        checkRead(seen, errorCode), errorMessage as String
    )

    companion object {
        fun serializer(): KSerializer<ResponseFailure> = ResponseFailureSerializer

        @OptIn(InternalSerializationApi::class)
        private fun checkRead(seen: Int, errorCode: Int): Int {
            if (seen and 3 != 3) throwMissingFieldException(seen, 3, ResponseFailureSerializer.descriptor)
            return errorCode
        }
    }
}
