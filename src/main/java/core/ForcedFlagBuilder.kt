/*
 * Acts as a DataMapBuilder callback that writes the isForced flag under the "isForced" key when
 * invoked.
 */
package core

import datamap.DataMapBuilder

internal class ForcedFlagBuilder(private val isForced: Boolean, private val kind: Int) :
    (DataMapBuilder) -> Unit {
    override operator fun invoke(receiver: DataMapBuilder) {
        when (kind) {
            0 -> receiver.putBoolean(isForced, "isForced")
            else -> receiver.putBoolean(isForced, "isForced")
        }
    }
}
