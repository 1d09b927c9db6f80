/*
 * Returns the same shared generated serializer instance on every call.
 */
package settings;

import core.exception.Serializer;

public final class SerializerHolder {
    public final Serializer serializer() {
        return GeneratedSerializer.INSTANCE;
    }
}
