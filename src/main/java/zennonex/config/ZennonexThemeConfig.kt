/*
 * Gson-mapped theme with optional banner and modal sections; only modal has a getter, and banner
 * appears only in the toString output.
 */
package zennonex.config

import com.google.gson.annotations.SerializedName

data class ZennonexThemeConfig(
    @SerializedName("banner") private var banner : BannerConfig? = null,
    @SerializedName("modal") private var modal : ModalConfig? = null
) {
    fun getModal() : ModalConfig? {
        return this.modal
    }

    override fun toString(): String {
        return "ZennonexTheme(banner=$banner, modal=$modal)"
    }
}
