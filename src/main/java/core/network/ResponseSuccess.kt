package core.network

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.throwMissingFieldException

// A successful API answer: its body.
class ResponseSuccess(val data: String) {

    // Used by the serializer; the body must have been read (bit 1 of seen).
    constructor(seen: Int, data: String?) : this(requireRead(seen, 1, data))

    companion object {
        fun serializer(): KSerializer<ResponseSuccess> = ResponseSuccessSerializer

        @OptIn(InternalSerializationApi::class)
        private fun <T> requireRead(seen: Int, mask: Int, value: T?): T {
            if (seen and mask != mask) throwMissingFieldException(seen, mask, ResponseSuccessSerializer.descriptor)
            return value as T
        }
    }
}
