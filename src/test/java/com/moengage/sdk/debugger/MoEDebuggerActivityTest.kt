/*
 * Walks the debugger screen through starting, extending and stopping a log session. It checks both
 * the visible views and the debugger log config held in the local repository. The toast after each
 * click is checked at once, while view changes and stored values are waited for, since they arrive
 * later. The info section becoming visible marks the screen as loaded.
 */
package com.moengage.sdk.debugger

import android.view.View
import com.draterel.app.R
import core.SdkFactory
import logger.LogLevels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import registry.SdkRegistry
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class MoEDebuggerActivityTest {

    @Test
    fun opensWithTheSdkStateAndItsButtonsStartExtendAndStopTheLogSession() {
        val instance = SdkRegistry.defaultInstance!!
        val activity = Robolectric.buildActivity(MoEDebuggerActivity::class.java).setup().get()
        val repository = SdkFactory.getRepositoryForInstance(activity, instance).localRepository
        val notAvailable = activity.getString(R.string.mg_debugger_not_available)

        // No session stored: the info section offers start, with the SDK's level and no times.
        waitFor { activity.infoSectionView.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.progressBarView.visibility)
        assertEquals(View.VISIBLE, activity.startDebuggerView.visibility)
        assertEquals(View.GONE, activity.stopDebuggerView.visibility)
        // The shown level name is looked up in logLevelNames, indexed by the instance's configured
        // level.
        assertEquals(LogLevels.logLevelNames[instance.initConfig.log.level], activity.logLevelView.text.toString())
        assertEquals(notAvailable, activity.startTimeView.text.toString())
        assertEquals(notAvailable, activity.uniqueIdView.text.toString())

        // Start: a two-hour session at the stored level is kept and shown, with stop and extend.
        activity.startDebuggerView.performClick()
        assertEquals(activity.getString(R.string.mg_debugger_enable_debugging_msg), ShadowToast.getTextOfLatestToast())
        waitFor { activity.stopDebuggerView.visibility == View.VISIBLE }
        val started = repository.getDebuggerLogConfig()
        assertTrue(started.isLoggingEnabled)
        // Two hours is 7,200,000 ms, and the lower bound allows up to 100 seconds between storing
        // the session and this check.
        assertTrue(started.expiryTime - System.currentTimeMillis() in 7_100_000..7_200_000)
        assertEquals(View.VISIBLE, activity.extendDebuggerTimeView.visibility)
        assertEquals(View.GONE, activity.startDebuggerView.visibility)
        assertFalse(activity.endTimeView.text.toString() == notAvailable)
        // Starting keeps the level from the SDK's init config; only extending takes the screen's
        // level.
        assertEquals(started.logLevel, instance.initConfig.log.level)

        // Extend: the session runs at the screen's level and shows the all-logs toast.
        Thread.sleep(5)
        activity.extendDebuggerTimeView.performClick()
        assertEquals(activity.getString(R.string.mg_debugger_enable_all_logs_msg), ShadowToast.getTextOfLatestToast())
        waitFor { repository.getDebuggerLogConfig().expiryTime > started.expiryTime }
        // After extending, the stored level must equal activity.logLevel, which the assertion does
        // not require to match the init config level.
        assertEquals(activity.logLevel, repository.getDebuggerLogConfig().logLevel)

        // Stop: the session ends and the screen offers start again.
        activity.stopDebuggerView.performClick()
        assertEquals(activity.getString(R.string.mg_debugger_disable_logs_msg), ShadowToast.getTextOfLatestToast())
        waitFor { activity.startDebuggerView.visibility == View.VISIBLE }
        // Stopping must clear the stored logging flag, not just change the views.
        assertFalse(repository.getDebuggerLogConfig().isLoggingEnabled)
        assertEquals(notAvailable, activity.endTimeView.text.toString())
    }
}
