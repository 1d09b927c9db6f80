package viewmodel

import app.nortavan.DebuggerViewModel

// The debugger's on/off job: state 1 starts a session at the stored level, any other ends it.
class DebuggerToggle(private val viewModel: DebuggerViewModel, private val state: Int) : Runnable {
    override fun run() = viewModel.toggleDebugging(state == 1)
}
