/*
 * Carries a navigation action across a Parcel. writeToParcel writes the four fields in a fixed
 * order, and CREATOR.createFromParcel reads them back in that same order to rebuild the payload,
 * with the Bundle read through this class's loader.
 */
package action

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

// A navigation action handed to the click handling inside a Bundle ("moe_navAction").
class NavigationPayload(
    val actionType: String,
    val navigationType: String?,
    val keyValue: Bundle?,
    val navigationUrl: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the reads in createFromParcel, because the Parcel holds no field
     * names; swapping two writeString calls would swap those fields on the reading side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionType)
        dest.writeString(navigationType)
        dest.writeBundle(keyValue)
        dest.writeString(navigationUrl)
    }

    override fun toString(): String =
        "NavigationPayload(actionType=$actionType, navigationType=$navigationType, keyValue=$keyValue, navigationUrl=$navigationUrl)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigationPayload> {
            // A null actionType read back becomes an empty string, since that field is non-null.
            override fun createFromParcel(source: Parcel): NavigationPayload = NavigationPayload(
                source.readString() ?: "",
                source.readString(),
                source.readBundle(NavigationPayload::class.java.classLoader),
                source.readString()
            )

            override fun newArray(size: Int): Array<NavigationPayload?> = arrayOfNulls(size)
        }
    }
}
