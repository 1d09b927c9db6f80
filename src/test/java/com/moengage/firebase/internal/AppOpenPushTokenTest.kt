/*
 * Checks that opening the launcher activity alone gets a Firebase token stored and registered with
 * the SDK backend. The data center points at a local SdkServer that answers register_device with
 * 200. Firebase, the test token service and the process lifecycle provider are all set up before
 * the activity starts. The expected token is then rebuilt from the completed installation id and
 * the sender.
 */
package com.moengage.firebase.internal

import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.draterel.app.MainActivity
import com.google.android.gms.iid.TokenRequestReceiver
import com.google.firebase.installations.FirebaseInstallations
import datacenter.DataCenterRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pushbase.PushInstanceProvider
import registry.SdkRegistry
import server.SdkServer
import testsupport.installTokenService
import testsupport.startFirebase
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class AppOpenPushTokenTest {
    private val server = SdkServer()

    @After
    fun stop() = server.stop()

    @Test
    fun appOpenRegistersTheTokenFirebaseFetches() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = SdkRegistry.defaultInstance!!
        DataCenterRegistry.hosts[sdk.initConfig.dataCenter] = server.baseUrl()
        server.hold("integration/register_device", 200, "{}")
        startFirebase()
        installTokenService(app)
        // Set up before the activity, so the lifecycle provider sees the app reach the foreground
        // when the activity starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)

        // The app open alone: the foreground branch asks Firebase for the token, which the
        // token service makes for this installation and sender, and the SDK registers it.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val repository = PushInstanceProvider.getRepositoryForInstance(app, sdk)
        // Both the stored token and the request happen off the test thread, so the test waits
        // until both are present.
        waitFor { repository.getPushTokens().token.isNotEmpty() && server.received("integration/register_device").isNotEmpty() }
        val installation = FirebaseInstallations.getInstance().id
        waitFor { installation.isComplete }
        // Rebuilds the token the test token service issues for this installation id and sender. It
        // must equal the stored token and the body's push_id.
        val token = TokenRequestReceiver.token(installation.result, "100000000001")
        assertEquals(token, repository.getPushTokens().token)
        assertTrue(server.received("integration/register_device").single().body.contains("\"push_id\":\"$token\""))
    }
}
