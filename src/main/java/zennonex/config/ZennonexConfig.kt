/*
 * Root of the Gson-mapped configuration, with an "experiences" section and a "theme" section, both
 * nullable and read through their getters.
 */
package zennonex.config

import com.google.gson.annotations.SerializedName

data class ZennonexConfig(
    @SerializedName("experiences") private var experiences : ExperiencesConfig?,
    @SerializedName("theme") private var theme : ZennonexThemeConfig?
){
    fun getExperiences() : ExperiencesConfig? {
        return experiences
    }

    fun getTheme() : ZennonexThemeConfig? {
        return theme
    }
}
