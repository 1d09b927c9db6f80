/*
 * Describes an authority host with its blocked flag, and gives it a JSON form through a
 * hand-written kotlinx serializer. The companion object is the serializer itself, with url as
 * element 0 and blocked as element 1. serializer() hands it to the list serializers that store and
 * decode authorities.
 */
package core.authority

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

// A host the SDK may send its requests to, and whether it is blocked.
data class Authority(val url: String, val blocked: Boolean) {
    companion object : KSerializer<Authority> {
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Authority") {
            element<String>("url")
            element<Boolean>("blocked")
        }

        override fun serialize(encoder: Encoder, value: Authority) = encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.url)
            encodeBooleanElement(descriptor, 1, value.blocked)
        }

        override fun deserialize(decoder: Decoder): Authority = decoder.decodeStructure(descriptor) {
            // Missing fields keep these defaults, so {} decodes to an empty url that is not
            // blocked.
            var url = ""
            var blocked = false
            while (true) {
                // Reads the fields in any order until the decoder reports DECODE_DONE; an index
                // other than 0 or 1 throws SerializationException.
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> url = decodeStringElement(descriptor, 0)
                    1 -> blocked = decodeBooleanElement(descriptor, 1)
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw kotlinx.serialization.SerializationException("Unknown index $index")
                }
            }
            Authority(url, blocked)
        }

        /**
         * Returns the companion object itself, since it is the serializer.
         */
        fun serializer(): KSerializer<Authority> = this
    }
}
