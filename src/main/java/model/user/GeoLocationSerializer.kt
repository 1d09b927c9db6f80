/*
 * Converts a GeoLocation to and from a structure of two doubles with kotlinx.serialization.
 * serialize writes latitude at index 0 and then longitude at index 1, matching the descriptor.
 * deserialize accepts the fields in any order, records in a bit mask which ones it read, and
 * passes that mask to the GeoLocation constructor along with both values.
 */
package model.user

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object GeoLocationSerializer : GeneratedSerializer<GeoLocation> {
    /**
     * The serial name and element order define the format; indices 0 and 1 in serialize and
     * deserialize must stay aligned with this order.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.moengage.core.model.GeoLocation") {
        element<Double>("latitude", isOptional = false)
        element<Double>("longitude", isOptional = false)
    }

    /**
     * One Double serializer per descriptor element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Double.serializer(), Double.serializer())
    }

    override fun serialize(encoder: Encoder, value: GeoLocation) {
        val output = encoder.beginStructure(descriptor)
        output.encodeDoubleElement(descriptor, 0, value.latitude)
        output.encodeDoubleElement(descriptor, 1, value.longitude)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): GeoLocation {
        // Bit n is set once element n has been read
        var seenMask: Int = 0
        // A field missing from the input keeps 0.0, so only seenMask shows whether it was actually
        // read.
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        loop@ while (true) {
            // Any index other than DECODE_DONE, 0 or 1 throws SerializationException.
            when (val index = input.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@loop
                0 -> {
                    latitude = input.decodeDoubleElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    longitude = input.decodeDoubleElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        // Reached only through DECODE_DONE; an exception thrown inside the loop skips
        // endStructure.
        input.endStructure(descriptor)
        // With only longitude in the input, seenMask is 2 and latitude stays 0.0; with both fields
        // present, it is 1 or 2, which gives 3.
        return GeoLocation(seenMask, latitude, longitude)
    }
}
