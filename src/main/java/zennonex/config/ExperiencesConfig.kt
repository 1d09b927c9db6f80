/*
 * Gson-mapped experiences section; its consent field is filled from the JSON key "content" and
 * read through getConsent.
 */
package zennonex.config

import com.google.gson.annotations.SerializedName

data class ExperiencesConfig(
    @SerializedName("content") private var consent : ConsentExperience? = null
) {
    fun getConsent() : ConsentExperience? {
        return consent
    }

    override fun toString(): String {
        return "Experiences(consent=$consent)"
    }
}
