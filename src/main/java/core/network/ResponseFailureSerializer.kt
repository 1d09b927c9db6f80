/*
 * Hand-written kotlinx.serialization serializer for ResponseFailure with two required elements:
 * errorCode (index 0, Int) and errorMessage (index 1, String). Encoding writes both in index
 * order. Decoding accepts elements in whatever order the decoder yields them and records which
 * ones arrived in a bit mask. It then passes the mask and the values to the ResponseFailure
 * constructor.
 */
package core.network

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Encoder

@OptIn(InternalSerializationApi::class)
object ResponseFailureSerializer : GeneratedSerializer<ResponseFailure> {

    /**
     * The descriptor property returns this same instance; its element indices are the ones
     * serialize and deserialize use.
     */
    @JvmField
    val classDescriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.moengage.core.internal.rest.ResponseFailure") {
            element<Int>("errorCode", isOptional = false)
            element<String>("errorMessage", isOptional = false)
        }

    override fun serialize(encoder: Encoder, value: ResponseFailure) {
        classDescriptor.also { desc ->
            encoder.beginStructure(desc).also { composite ->
                composite.encodeIntElement(desc, 0, value.errorCode)
                composite.encodeStringElement(desc, 1, value.errorMessage)
                composite.endStructure(desc)
            }
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Order must match the descriptor indices: Int for 0, String for 1.
        return arrayOf(Int.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): ResponseFailure {
        val desc = classDescriptor
        val composite = decoder.beginStructure(desc)
        var errorMessage: String? = null
        var decoding = true
        // bit mask of the fields that were read
        var seenFields = 0
        // If a field never arrives, errorCode stays 0 and errorMessage stays null, and the mask
        // shows the gap.
        var errorCode = 0
        while (decoding) {
            val index = composite.decodeElementIndex(desc)
            // -1 is the decoder's end-of-structure signal and ends the loop.
            if (index == -1) {
                decoding = false
            } else {
                when (index) {
                    0 -> {
                        errorCode = composite.decodeIntElement(desc, 0)
                        // Bit 1 marks errorCode and bit 2 marks errorMessage; reading both gives
                        // 3, reading only errorMessage gives 2.
                        seenFields = seenFields or 1
                    }
                    1 -> {
                        errorMessage = composite.decodeStringElement(desc, 1)
                        seenFields = seenFields or 2
                    }
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
        }

        composite.endStructure(desc)
        // endStructure finishes the read before the object is built from the mask, errorCode and
        // errorMessage in that order.
        return ResponseFailure(seenFields, errorCode, errorMessage)
    }

    override val descriptor: SerialDescriptor
        get() = classDescriptor
}
