/*
 * Copies an array of key-value pairs into a new HashMap sized to the array; a later pair with an
 * equal key replaces the earlier value.
 */
package maps;

import app.collections.KeyValuePair;

import java.util.HashMap;

// Builds maps from key-value pairs.
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <K, V> HashMap<K, V> newHashMap(KeyValuePair<K, V>[] pairs) {
        HashMap<K, V> map = new HashMap<>(pairs.length);
        for (KeyValuePair<K, V> pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
