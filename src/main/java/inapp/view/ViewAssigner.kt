/*
 * Callable reference built from the bound receiver, owner, name, signature and flags passed to
 * FunctionReferenceImpl. invoke casts the receiver to NudgeViewEngine and p1 to View, so either
 * cast throws on a value of another type.
 */
package inapp.view

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference that stores the given view as the view engine's root view
class ViewAssigner(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val emitTarget: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), Function1<Any?, Any> {

    @Override
    override fun invoke(p1: Any?): Any {
        when (emitTarget) {
            0 -> {
                (receiver as NudgeViewEngine).rootView = p1 as View
                return Unit
            }
            else -> {
                (receiver as NudgeViewEngine).rootView = p1 as View
                return Unit
            }
        }
    }
}
