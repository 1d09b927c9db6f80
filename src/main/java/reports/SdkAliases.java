/*
 * Holds a map with a single entry that pairs one SDK identifier string with its short alias.
 */
package reports;

import app.collections.KeyValuePair;
import app.util.CollectionUtils;

import java.util.Map;

public abstract class SdkAliases {

    public static final Map sdkAliases = CollectionUtils.mapOf(new KeyValuePair("moe-android-sdk", "moeSdk"));
}
