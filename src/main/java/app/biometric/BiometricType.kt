package app.biometric

// The biometric activity types a prompt can be started for, numbered from 1.
object BiometricType {
    @JvmStatic
    fun values(count: Int): IntArray = IntArray(count) { it + 1 }
}
