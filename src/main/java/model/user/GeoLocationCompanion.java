package model.user;

import core.exception.Serializer;

public final class GeoLocationCompanion {
    /**
     * Always returns the shared GeoLocationSerializer instance.
     */
    public final Serializer serializer() {
        return GeoLocationSerializer.INSTANCE;
    }
}
