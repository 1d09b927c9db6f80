package runnables

import android.view.View
import android.view.ViewGroup

// Takes a view off the screen (removes it from its parent), on the thread that runs it.
class ViewRunnable(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
