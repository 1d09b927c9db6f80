/*
 * Checks GeoLocation's kotlinx serializer. Encoding writes latitude and then longitude, decoding
 * accepts either key order, and a missing field fails with MissingFieldException naming that
 * field.
 */
package model.user

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GeoLocationSerializerTest {
    @Test
    fun roundTripAndMissingField() {
        // The doubles keep their shortest form in the output: 12.5 and -3.25.
        val json = Json.encodeToString(GeoLocation.Companion.serializer(), GeoLocation(12.5, -3.25))
        assertEquals("{\"latitude\":12.5,\"longitude\":-3.25}", json)
        val back = Json.decodeFromString(GeoLocation.Companion.serializer(), "{\"longitude\":7.0,\"latitude\":1.5}")
        assertEquals(1.5, back.latitude, 0.0)
        assertEquals(7.0, back.longitude, 0.0)

        // Both fields are mandatory: a location without longitude is refused.
        val error = runCatching { Json.decodeFromString(GeoLocation.Companion.serializer(), "{\"latitude\":1.5}") }.exceptionOrNull()
        assertTrue(error is MissingFieldException)
        assertTrue(error!!.message!!.contains("longitude"))
    }
}
