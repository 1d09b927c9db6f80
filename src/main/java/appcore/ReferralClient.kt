package appcore

// The install attribution client: one per process, holding the install data it gathers.
class ReferralClient private constructor() {
    val prefs = ReferralPrefs()

    companion object {
        @Volatile
        private var instance: ReferralClient? = null

        @JvmStatic
        fun getInstance(): ReferralClient = instance ?: synchronized(this) {
            instance ?: ReferralClient().also { instance = it }
        }
    }
}
