/*
 * Finds Throwable's public addSuppressed(Throwable) method once, on first use of the object.
 */
package util.reflect

import java.lang.reflect.Method

internal object ThrowableReflection {

  /**
   * Null when no such public method exists.
   */
  @JvmField
  val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
    it.name == "addSuppressed" &&
        it.parameterTypes.size == 1 &&
        it.parameterTypes[0] == Throwable::class.java
  }

  init {
    // The lookup result is not kept.
    Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
  }
}
