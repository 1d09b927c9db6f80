package core.network

import core.exception.Serializer
import core.exception.UnknownFieldIndexException
import serial.decoding.ValueDecoder
import serial.descriptors.TypeDescriptor
import serial.internal.ClassDescriptor
import serial.internal.GeneratedClassSerializer
import serial.internal.IntValueSerializer
import serial.internal.StringValueSerializer
import serial.stream.StreamingEncoder

object ResponseFailureSerializer : GeneratedClassSerializer<ResponseFailure> {

    @JvmField
    val classDescriptor: ClassDescriptor =
        ClassDescriptor("com.moengage.core.internal.rest.ResponseFailure", this, 2).apply {
            addElement("errorCode", false)
            addElement("errorMessage", false)
        }

    override fun serialize(encoder: StreamingEncoder, value: ResponseFailure) {
        classDescriptor.also { desc ->
            encoder.beginStructure(desc).also { composite ->
                composite.encodeIntElement(0, value.errorCode, desc)
                composite.encodeStringElement(desc, 1, value.errorMessage)
                composite.endStructure(desc)
            }
        }
    }

    override fun childSerializers(): Array<Serializer<*>> {
        // Order must match the element indices: Int for errorCode, String for errorMessage.
        return arrayOf(IntValueSerializer, StringValueSerializer)
    }

    override fun deserialize(decoder: ValueDecoder): ResponseFailure {
        val desc = classDescriptor
        val composite = decoder.beginStructure(desc)
        var errorMessage: String? = null
        var decoding = true
        // bit mask of the fields that were read
        var seenFields = 0
        // Stays 0 when the field is absent, and bit 1 of seenFields is then clear.
        var errorCode = 0
        while (decoding) {
            val index = composite.decodeElementIndex(desc)
            // -1 ends the structure. Fields may arrive in any order.
            if (index == -1) {
                decoding = false
            } else {
                // Any index other than 0 or 1 throws UnknownFieldIndexException.
                when (index) {
                    0 -> {
                        errorCode = composite.decodeIntElement(desc, 0)
                        // Bits 1 and 2 mark errorCode and errorMessage. Both present gives 3, and
                        // only the message gives 2.
                        seenFields = seenFields or 1
                    }
                    1 -> {
                        errorMessage = composite.decodeStringElement(desc, 1)
                        seenFields = seenFields or 2
                    }
                    else -> throw UnknownFieldIndexException(index)
                }
            }
        }

        // Ends the structure only after the loop has seen -1.
        composite.endStructure(desc)
        return ResponseFailure(seenFields, errorCode, errorMessage)
    }

    override val descriptor: TypeDescriptor
        get() = classDescriptor
}
