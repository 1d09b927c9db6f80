/*
 * Holds the Gson-read "container" object of a banner theme and prints it as Config(container=...).
 */
package zennonex.config

import com.google.gson.annotations.SerializedName

data class BannerConfig(
    @SerializedName("container") private var container : BannerContainerConfig? = null
) {
    override fun toString(): String {
        return "Config(container=$container)"
    }
}
