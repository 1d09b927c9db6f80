package com.draterel.app

import app.events.EventDispatcher
import model.inapp.InAppEvent
import model.inapp.MessageEventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import core.SdkFactory
import inapp.util.SdkStarter
import registry.SdkRegistry

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startFromManifestRegistersDefaultInstanceAndFlushesQueuedEvents() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        val instance = SdkRegistry.defaultInstance!!
        assertEquals("SAMPLEAPPID01", instance.instanceMeta.instanceId)
        assertSame(instance, SdkRegistry.getInstance("SAMPLEAPPID01"))
        assertTrue(instance.sdkStatus.isEnabled)

        // The init task runs on the instance's task queue and marks the SDK initialised; the
        // activity lifecycle callbacks are registered on the main thread.
        val deadline = System.currentTimeMillis() + 5000
        while (!SdkStarter.isInitialised && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(SdkStarter.isInitialised)
        ShadowLooper.idleMainLooper()
        assertNotNull(SdkFactory.get(instance).callbacks)

        // An event dispatched while no handler is set waits, and reaches the handler that the
        // next start installs; the second start keeps the running instance.
        EventDispatcher.handler = null
        val event = object : InAppEvent(MessageEventType.values()[0]) {}
        EventDispatcher.dispatchEvent(event)
        assertEquals(listOf(event), EventDispatcher.pendingEvents.toList())
        ShadowLog.clear()
        app.onCreate()
        assertTrue(EventDispatcher.pendingEvents.isEmpty())
        assertSame(instance, SdkRegistry.defaultInstance)
        assertTrue(ShadowLog.getLogs().any { it.msg == "EventHandler handle(): ${event.eventType}" })
    }
}
