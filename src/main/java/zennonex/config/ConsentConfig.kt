/*
 * Gson-mapped consent data: purposes as name-to-boolean flags, a vendor list and a string map of
 * protocols, each defaulting to null.
 */
package zennonex.config

import com.google.gson.annotations.SerializedName

data class ConsentConfig(
    @SerializedName("purposes") private var purposes : Map<String,Boolean>? = null,
    @SerializedName("vendors") private var vendors : List<String>? = null,
    @SerializedName("protocols") private var protocols : Map<String, String>? = null
) {

    override fun toString(): String {
        return "Consent(purposes=$purposes, vendors=$vendors, protocols=$protocols)"
    }
}
