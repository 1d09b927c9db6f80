/*
 * Serializes AppOpenMeta by hand with kotlinx.serialization. The descriptor names four elements,
 * serialize writes them by index, and deserialize reads them back in any order until DECODE_DONE.
 * The open type travels as its enum name, and source may be null. Any element missing from the
 * input keeps the value set before the loop: NEW, an empty day and hour, and a null source.
 */
package sdk

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

// How the app was opened (new or returning user), on which day and hour, and from which source.
data class AppOpenMeta(
    val openType: OpenType,
    val dayOfTheWeek: String,
    val hour: String,
    val source: String?
) {
    /**
     * The companion is itself the serializer, and serializer() returns it, so
     * AppOpenMeta.serializer() can be passed wherever kotlinx expects a KSerializer.
     */
    companion object : KSerializer<AppOpenMeta> {
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("AppOpenMeta") {
            element<String>("openType")
            element<String>("dayOfTheWeek")
            element<String>("hour")
            element<String?>("source")
        }

        override fun serialize(encoder: Encoder, value: AppOpenMeta) = encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.openType.name)
            encodeStringElement(descriptor, 1, value.dayOfTheWeek)
            encodeStringElement(descriptor, 2, value.hour)
            encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.source)
        }

        override fun deserialize(decoder: Decoder): AppOpenMeta = decoder.decodeStructure(descriptor) {
            var openType = OpenType.NEW
            var dayOfTheWeek = ""
            var hour = ""
            var source: String? = null
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    // valueOf throws for a name that is not in OpenType, for example "FIRST", so
                    // an unknown open type fails the whole decode.
                    0 -> openType = OpenType.valueOf(decodeStringElement(descriptor, 0))
                    1 -> dayOfTheWeek = decodeStringElement(descriptor, 1)
                    2 -> hour = decodeStringElement(descriptor, 2)
                    3 -> source = decodeNullableSerializableElement(descriptor, 3, String.serializer())
                    // The indices 0 to 3 must match the descriptor's element order and the order
                    // serialize uses. Renumbering one side alone would put values into the wrong
                    // fields.
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw kotlinx.serialization.SerializationException("Unknown index $index")
                }
            }
            AppOpenMeta(openType, dayOfTheWeek, hour, source)
        }

        fun serializer(): KSerializer<AppOpenMeta> = this
    }
}
