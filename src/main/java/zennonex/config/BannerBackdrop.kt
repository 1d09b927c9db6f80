package zennonex.config

import com.google.gson.annotations.SerializedName

// The backdrop behind a banner or modal: whether it blocks the content behind it.
data class BannerBackdrop(
    @SerializedName("disableContentInteractions") val disableContentInteractions: Boolean? = null
)
