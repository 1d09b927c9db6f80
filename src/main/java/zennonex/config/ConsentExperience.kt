package zennonex.config

import com.google.gson.annotations.SerializedName

// The configured consent experience: its type.
data class ConsentExperience(@SerializedName("type") val type: ExperienceType? = null)
