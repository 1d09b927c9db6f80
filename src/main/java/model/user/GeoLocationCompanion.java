/*
 * Companion whose serializer() returns the shared GeoLocationSerializer.INSTANCE on every call.
 */
package model.user;

import kotlinx.serialization.KSerializer;

public final class GeoLocationCompanion {
    public final KSerializer<GeoLocation> serializer() {
        return GeoLocationSerializer.INSTANCE;
    }
}
