/*
 * Focus listener that branches on its type. Type 0 logs the focus change of an HtmlViewEngine's
 * view through that engine's SDK logger. Any other type hands the event to a DateSelector helper,
 * with an EditText array as the target.
 */
package inapp.view;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.datepicker.DateSelector;

import logger.Logger2;

import app.logging.DiagnosticMessage;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final Object target;
    public final int type;

    /**
     * The target must match the type, an HtmlViewEngine for 0 and an EditText array otherwise, or
     * the cast in onFocusChange throws ClassCastException.
     */
    public FocusChangeListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.type) {
            case 0:
                HtmlViewEngine htmlViewEngine = (HtmlViewEngine) this.target;
                Logger2.log(htmlViewEngine.sdkInstance.logger, 0, null, null, new DiagnosticMessage(4, htmlViewEngine, view, hasFocus), 7);
                return;
            default:
                DateSelector.g((EditText[]) this.target, view, hasFocus);
                return;
        }
    }
}
