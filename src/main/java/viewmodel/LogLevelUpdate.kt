package viewmodel

import app.nortavan.DebuggerViewModel

// The debugger's job for a log level: flag 1 starts a session at the level, flag 0 ends it.
class LogLevelUpdate(private val viewModel: DebuggerViewModel, private val logLevel: Int, private val flag: Int) : Runnable {
    override fun run() = viewModel.updateLogConfig(logLevel, flag == 1)
}
