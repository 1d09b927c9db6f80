package zennonex.config

// Where a banner is placed; an unknown value is read as null.
enum class BannerPosition { bottom, top }
