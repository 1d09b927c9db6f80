package app.core

import android.net.Uri
import android.os.Bundle

// A started activity as the session code reads it: its name, the link it was opened with and its
// extras.
class ActivityInfo(val activityName: String, val uri: Uri?, val extras: Bundle?) {
    override fun toString(): String = "ActivityInfo(activityName='$activityName', uri=$uri, extras=$extras)"
}
