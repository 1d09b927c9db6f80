package zennonex.config

// The size of a banner; an unknown value is read as null.
enum class BannerSize { small, medium, large }
