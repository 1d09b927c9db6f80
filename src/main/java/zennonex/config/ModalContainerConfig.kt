/*
 * Gson-mapped modal container with a position and a backdrop; only the backdrop has a getter, and
 * toString prints both.
 */
package zennonex.config

import com.google.gson.annotations.SerializedName

data class ModalContainerConfig(
    @SerializedName("position") private var position : ModalPosition,
    @SerializedName("backdrop") private var backdrop : BannerBackdrop
) {
    fun getBackdrop(): BannerBackdrop {
        return this.backdrop
    }

    override fun toString(): String {
        return "ContainerConfig(position=$position, backdrop=$backdrop)"
    }
}
