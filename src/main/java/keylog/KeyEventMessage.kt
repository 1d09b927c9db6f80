package keylog

import android.view.KeyEvent
import inapp.view.HtmlViewEngine

// Log text of the HTML view engine's back-key listener (KeyPressListener): the key and its action
// (type 4; the same text as core.event.log.MultiSourceLogger's case 4, which needs more to join).
class KeyEventMessage(val engine: HtmlViewEngine, val keyCode: Int, val event: KeyEvent, val type: Int) : () -> Any {
    override fun invoke(): Any = "${engine.tag} handleBackPress() : onKey() : $keyCode ${event.action}"
}
