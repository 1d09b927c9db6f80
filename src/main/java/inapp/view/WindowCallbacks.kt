/*
 * One class serves three callback interfaces, and each reads the same three constructor values as
 * different types. As a window-insets listener it treats them as an HtmlViewEngine, its container
 * and the SdkInstance. It sets the container's margins from the system-bar insets and the engine's
 * bar heights, then lets the view apply the insets as usual. As a cancel listener and as a
 * synchronization critical section it hands the values to FragmentTransitionSupport.a and
 * DefaultScheduler.a. Each cast throws if the instance was built for a different callback.
 */
package inapp.view

import logs.DetailLog
import model.Margins
import sdk.SdkInstance

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.os.CancellationSignal
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.transition.FragmentTransitionSupport
import androidx.transition.Transition

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

class WindowCallbacks(val receiver: Any, val target: Any, val argument: Any?) : OnApplyWindowInsetsListener, CancellationSignal.OnCancelListener, SynchronizationGuard.CriticalSection<Any?> {
    @Override
    override fun onCancel() {
        FragmentTransitionSupport.a(receiver as Runnable, target as Transition, argument as Runnable)
    }

    @Override
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val viewEngine = receiver as HtmlViewEngine
        val container = target as RelativeLayout
        val sdkInstance = argument as SdkInstance
        // Only which side of the system-bar inset is non-zero is tested; the margin sizes come
        // from the heights in viewCreationMeta.
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val viewCreationMeta = viewEngine.viewCreationMeta
        val navigationBarHeight = viewCreationMeta.navigationBarHeight
        val statusBarHeight = viewCreationMeta.statusBarHeight
        // Keep clear of the navigation bar on whichever side it sits and of the status bar on top
        val margins = if (systemBarInsets.right > 0) {
            Margins(0, navigationBarHeight, statusBarHeight, 0)
        } else if (systemBarInsets.left > 0) {
            Margins(navigationBarHeight, 0, statusBarHeight, 0)
        } else {
            Margins(0, 0, statusBarHeight, 0)
        }
        // If the container has no margin layout params it is left unchanged, but the margins are
        // still logged and the insets are still passed on.
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(margins.left, margins.top, margins.right, margins.bottom)
        sdkInstance.logger.log(message = DetailLog(13, viewEngine, margins))
        return ViewCompat.onApplyWindowInsets(v, insets)
    }

    @Override
    override fun execute(): Any? {
        return DefaultScheduler.a(receiver as DefaultScheduler, target as TransportContext, argument as EventInternal)
    }
}
