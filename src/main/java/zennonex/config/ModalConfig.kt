/*
 * Gson-mapped modal theme holding an optional container, which is read through getContainer and
 * printed by toString.
 */
package zennonex.config

import com.google.gson.annotations.SerializedName

data class ModalConfig(
    @SerializedName("container") private var container : ModalContainerConfig? = null
) {
    fun getContainer(): ModalContainerConfig? {
        return container
    }

    override fun toString(): String {
        return "Config(container=$container)"
    }
}
