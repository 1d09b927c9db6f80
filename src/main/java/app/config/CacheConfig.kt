package app.config

// How long cached answers are kept, in minutes (a setting).
object CacheConfig {
    @JvmField
    var expiryDuration: Long = 60L
}
