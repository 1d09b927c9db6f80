/*
 * Immutable latitude and longitude pair with a serializer companion. One constructor is for direct
 * use and the other for deserialization, and toString renders values such as
 * GeoLocation(latitude=1.5, longitude=2.0).
 */
package model.user;

import kotlinx.serialization.internal.PluginExceptionsKt;

public final class GeoLocation {

    public static final GeoLocationCompanion Companion = new GeoLocationCompanion();
    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // used by the serializer; both fields must be present
    public GeoLocation(int seen, double latitude, double longitude) {
        // seen is a bitmask with one low bit per field; for example seen 1 gives 1 & 3 = 1, not 3,
        // so the missing-field exception is thrown, and throw null only lets the compiler see that
        // this branch ends.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, GeoLocationSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final String toString() {
        return "GeoLocation(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }
}
