package richpush.image

import kotlin.jvm.internal.Lambda

class RichPushLogSupplier : Lambda<Any>, () -> Any {
    // Selects which message invoke() returns
    val caseIndex: Int

    /**
     * Always selects case 0 whatever arity is passed.
     */
    constructor(arity: Int) : super(arity) {
        caseIndex = 0
    }

    /**
     * imageManager is not stored; this constructor only selects case 1.
     */
    constructor(imageManager: ImageManager) : super(0) {
        caseIndex = 1
    }

    override fun invoke(): Any {
        when(caseIndex) {
            0 -> return ("RichPush_5.1.2_PayloadParser parseTemplate() : ")
            else -> return ("RichPush_5.1.2_ImageManager isImageExist() : ")
        }
    }

    companion object {
        /**
         * Shared case 0 instance, so callers need not allocate one for each log call.
         */
        val INSTANCE: RichPushLogSupplier = RichPushLogSupplier(0)
    }
}
