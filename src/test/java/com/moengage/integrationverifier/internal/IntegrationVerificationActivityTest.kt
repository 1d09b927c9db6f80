/*
 * Drives the integration verification screen through a refused register, a register and an
 * unregister against a local SdkServer. The screen is read through its widgets and isRegistered,
 * and the outcome through the SDK's stored preference. Each reply is held for its path before the
 * click that needs it, and holding register_device again changes the answer for the next click.
 * After each test the server stops and the data center host table is cleared.
 */
package com.moengage.integrationverifier.internal

import android.view.View
import com.draterel.app.R
import core.SdkFactory
import datacenter.DataCenterRegistry
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import registry.SdkRegistry
import server.SdkServer
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class IntegrationVerificationActivityTest {
    private val server = SdkServer()

    @After
    fun stop() {
        server.stop()
        // Clearing the hosts keeps later tests from resolving this instance's data center to the
        // stopped server.
        DataCenterRegistry.hosts.clear()
    }

    @Test
    fun registersTheDeviceWithTheServerShowsItRegisteredAndUnregisters() {
        val instance = SdkRegistry.defaultInstance!!
        DataCenterRegistry.hosts[instance.initConfig.dataCenter] = server.baseUrl()
        // The first register click gets 500, and the assertions after it expect the earlier state
        // to be kept.
        server.hold("integration/register_device", 500, "{}")
        server.hold("integration/unregister_device", 200, "{}")
        val activity = Robolectric.buildActivity(IntegrationVerificationActivity::class.java).setup().get()
        // The preference is read directly, to check the flag the screen stores apart from what it
        // shows.
        val preference = SdkFactory.getRepositoryForInstance(activity, instance).localRepository.dataAccessor.preference

        // Nothing stored: the screen offers to register.
        waitFor { activity.buttonWidget.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.mg_verification_register), activity.buttonWidget.text.toString())
        assertEquals(activity.getString(R.string.mg_verification_unregistered_msg), activity.messageWidget.text.toString())
        assertFalse(activity.isRegistered)

        // A refused request keeps the state from before and says why.
        activity.buttonWidget.performClick()
        // The test takes the button being enabled again as the sign that the refused request has
        // been handled.
        waitFor { activity.buttonWidget.isEnabled }
        assertFalse(activity.isRegistered)
        assertEquals("Device not connected to internet. Connect device to internet.", activity.messageWidget.text.toString())

        // Register: the server gets the device's request and the screen shows it registered.
        server.hold("integration/register_device", 200, "{}")
        activity.buttonWidget.performClick()
        waitFor { activity.isRegistered }
        // last() is used because the refused 500 attempt was also recorded under the same path.
        val request = server.received("integration/register_device").last()
        assertEquals("POST", request.method)
        assertEquals("0.0", JSONObject(request.body).getJSONObject("query_params").getString("lat"))
        assertEquals(activity.getString(R.string.mg_verification_unregister), activity.buttonWidget.text.toString())
        assertEquals(activity.getString(R.string.mg_verification_registered_msg), activity.messageWidget.text.toString())
        // The default false makes this pass only if true was actually stored.
        assertTrue(preference.getBoolean("has_registered_for_verification", false))
        assertTrue(activity.buttonWidget.isEnabled)

        // Unregister: the server gets the request and the screen offers to register again.
        activity.buttonWidget.performClick()
        waitFor { !activity.isRegistered }
        assertEquals(1, server.received("integration/unregister_device").size)
        assertEquals(activity.getString(R.string.mg_verification_register), activity.buttonWidget.text.toString())
        // The default true makes this pass only if false was written explicitly, not merely if the
        // key was removed.
        assertFalse(preference.getBoolean("has_registered_for_verification", true))
    }
}
