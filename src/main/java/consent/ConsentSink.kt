package consent

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import app.inapp2.LogLevel

/**
 * The consent web view. It loads the consent page, a remote service, and the page answers through
 * its JS bridge "zennonex" (ConsentController), which reports to the listener.
 */
class ConsentSink(context: Context) : WebView(context) {
    private var consentListener: ConsentListener? = null

    fun getListener(): ConsentListener? = consentListener

    fun setListener(listener: ConsentListener?) {
        consentListener = listener
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(ConsentController(this), "zennonex")
    }

    /**
     * Loads the page of the given kind at url, with the organization, property, environment, log
     * level and each parameter (e.g. the aaid) in the query; width and height of 0 fill the dialog.
     */
    fun open(
        property: String?,
        environment: String?,
        url: String?,
        parameters: Map<*, *>,
        kind: ConsentKind,
        organizationCode: String?,
        logLevel: LogLevel,
        width: Int,
        height: Int,
    ) {
        val builder = Uri.parse(url).buildUpon()
            .appendQueryParameter("organization", organizationCode)
            .appendQueryParameter("property", property)
            .appendQueryParameter("kind", kind.name)
            .appendQueryParameter("logLevel", logLevel.name)
        if (environment != null) builder.appendQueryParameter("environment", environment)
        for ((key, value) in parameters) builder.appendQueryParameter(key.toString(), value.toString())
        layoutParams = ViewGroup.LayoutParams(
            if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT,
            if (height > 0) height else ViewGroup.LayoutParams.MATCH_PARENT
        )
        loadUrl(builder.build().toString())
    }

    fun dispose() {
        consentListener = null
        removeJavascriptInterface("zennonex")
        stopLoading()
        destroy()
    }
}
