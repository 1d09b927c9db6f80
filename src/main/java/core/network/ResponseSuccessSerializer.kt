package core.network

import core.exception.Serializer
import core.exception.UnknownFieldIndexException
import serial.decoding.ValueDecoder
import serial.descriptors.TypeDescriptor
import serial.internal.ClassDescriptor
import serial.internal.GeneratedClassSerializer
import serial.internal.StringValueSerializer
import serial.stream.StreamingEncoder

object ResponseSuccessSerializer : GeneratedClassSerializer<ResponseSuccess> {

    @JvmField
    val classDescriptor: ClassDescriptor =
        ClassDescriptor("com.moengage.core.internal.rest.ResponseSuccess", this, 1).apply {
            addElement("data", false)
        }

    override fun serialize(encoder: StreamingEncoder, value: ResponseSuccess) {
        classDescriptor.also { desc ->
            encoder.beginStructure(desc).also { composite ->
                composite.encodeStringElement(desc, 0, value.data)
                composite.endStructure(desc)
            }
        }
    }

    override fun childSerializers(): Array<Serializer<*>> {
        // One child serializer, matching the single String element.
        return arrayOf(StringValueSerializer)
    }

    override fun deserialize(decoder: ValueDecoder): ResponseSuccess {
        val desc = classDescriptor
        val composite = decoder.beginStructure(desc)
        var data: String? = null
        var decoding = true
        // bit mask of the fields that were read
        var seenFields = 0
        while (decoding) {
            val index = composite.decodeElementIndex(desc)
            // -1 ends decoding. An empty structure leaves data null and seenFields 0.
            if (index == -1) {
                decoding = false
            } else {
                when (index) {
                    0 -> {
                        data = composite.decodeStringElement(desc, 0)
                        // With one field, plain assignment is enough: 1 means data was read.
                        seenFields = 1
                    }
                    else -> throw UnknownFieldIndexException(index)
                }
            }
        }

        composite.endStructure(desc)

        return ResponseSuccess(seenFields, data)
    }

    override val descriptor: TypeDescriptor
        get() = classDescriptor
}
