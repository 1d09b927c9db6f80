/*
 * Hand-written kotlinx.serialization serializer for ResponseSuccess with one required String
 * element, data, at index 0. Encoding writes data and closes the structure. Decoding loops over
 * the element indices the decoder yields and rejects any index other than 0. It then passes a
 * presence mask and the value to the ResponseSuccess constructor.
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
object ResponseSuccessSerializer : GeneratedSerializer<ResponseSuccess> {

    /**
     * The descriptor property returns this same instance; index 0 here is the index serialize and
     * deserialize use.
     */
    @JvmField
    val classDescriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.moengage.core.internal.rest.ResponseSuccess") {
            element<String>("data", isOptional = false)
        }

    override fun serialize(encoder: Encoder, value: ResponseSuccess) {
        classDescriptor.also { desc ->
            encoder.beginStructure(desc).also { composite ->
                composite.encodeStringElement(desc, 0, value.data)
                composite.endStructure(desc)
            }
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer())
    }

    override fun deserialize(decoder: Decoder): ResponseSuccess {
        val desc = classDescriptor
        val composite = decoder.beginStructure(desc)
        // Stays null when the input has no data element.
        var data: String? = null
        var decoding = true
        // bit mask of the fields that were read
        var seenFields = 0
        while (decoding) {
            val index = composite.decodeElementIndex(desc)
            if (index == -1) {
                decoding = false
            } else {
                when (index) {
                    0 -> {
                        data = composite.decodeStringElement(desc, 0)
                        // Assigned rather than OR-ed because data is the only field: the mask is 1
                        // once data is read and 0 if it never appears.
                        seenFields = 1
                    }
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
        }

        composite.endStructure(desc)

        // With no data element this passes mask 0 and a null value.
        return ResponseSuccess(seenFields, data)
    }

    override val descriptor: SerialDescriptor
        get() = classDescriptor
}
