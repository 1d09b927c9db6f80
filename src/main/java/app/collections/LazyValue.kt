/*
 * Computes the value on first read and keeps it; a sentinel object rather than null marks the
 * pending state, so an initializer that returns null still runs only once.
 */
package app.collections

import java.io.Serializable

class LazyValue<T> : Lazy<T> ,Serializable{

    @JvmField
    var initializer: (()->T)? = null
    @JvmField
    var _value:Any? = UNINITIALIZED_VALUE;

    override val value: T
        get() {
            if(_value === UNINITIALIZED_VALUE){
                _value = initializer!!.invoke()
                initializer = null
            }
            return _value as T
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String {
        // Reads value only when it is already computed, so printing never triggers the
        // initializer.
        return if(isInitialized()) value.toString() else "Lazy value not initialized yet."
    }

}

// Marks a LazyValue whose initializer has not run yet.
internal object UNINITIALIZED_VALUE
