package testsupport

import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.google.android.gms.iid.TokenRequestReceiver
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Creates the manifest's FirebaseInitProvider, as the device does at process start (Robolectric creates no provider). */
fun startFirebase() {
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.draterel.app.firebaseinitprovider")
}

/**
 * Installs the stand-in of the device's Play services token service: the package
 * com.google.android.gms (a version that takes token requests by broadcast, holding the
 * permission Firebase checks) with TokenRequestReceiver for com.google.iid.TOKEN_REQUEST.
 */
fun installTokenService(context: Context) {
    val gms = "com.google.android.gms"
    shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        packageName = gms
        longVersionCode = 11_000_000
        requestedPermissions = arrayOf("com.google.android.c2dm.permission.SEND")
        requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED)
        applicationInfo = ApplicationInfo().apply { packageName = gms }
    })
    val receiver = ComponentName(gms, TokenRequestReceiver::class.java.name)
    shadowOf(context.packageManager).addReceiverIfNotPresent(receiver)
    shadowOf(context.packageManager).addIntentFilterForReceiver(receiver, IntentFilter(TokenRequestReceiver.ACTION))
    context.registerReceiver(TokenRequestReceiver(), IntentFilter(TokenRequestReceiver.ACTION), Context.RECEIVER_EXPORTED)
}
