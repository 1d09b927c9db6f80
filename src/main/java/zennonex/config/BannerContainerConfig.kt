/*
 * Gson-mapped banner container settings, with position, size and backdrop read from the keys of
 * the same names and shown by toString.
 */
package zennonex.config

import com.google.gson.annotations.SerializedName

data class BannerContainerConfig(
    @SerializedName("position") private var position : BannerPosition,
    @SerializedName("size") private var size : BannerSize,
    @SerializedName("backdrop") private var backdrop : BannerBackdrop,
) {
    override fun toString(): String {
        return "ContainerConfig(position=$position, size=$size, backdrop=$backdrop)"
    }
}
