package consent;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.device.PluginState;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CoreUtils;
import zennonex.config.ConsentConfig;

/**
 * The JS bridge of the consent web view ("zennonex" in the page). The page says when it is ready,
 * sends the values of each consent protocol, and sends its consent, or an error, when the panel
 * closes. Calls come on the page's thread and run on the main thread.
 */
public final class ConsentController {
    public final ConsentSink settings;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ConsentController(ConsentSink settings) {
        this.settings = settings;
    }

    @JavascriptInterface
    public void onReady() {
        main.post(() -> {
            ConsentListener listener = settings.getListener();
            if (listener != null) {
                listener.onReady();
            }
        });
    }

    /**
     * values is a JSON object of the protocol's values; protocol is GPP, USPrivacy or TCF.
     */
    @JavascriptInterface
    public void savePreferences(String protocol, String values) throws JSONException {
        Map<String, Object> map = CoreUtils.jsonObjectToMap(new JSONObject(values));
        int kind = "GPP".equals(protocol) ? 0 : "USPrivacy".equals(protocol) ? 1 : 2;
        main.post(() -> new PrefsWriter(this, map, kind).invoke());
    }

    /**
     * The consent (purposes, vendors, protocols) becomes the result of the plugin call; the panel
     * closes.
     */
    @JavascriptInterface
    public void onConsent(String consent) {
        ConsentConfig result = new Gson().fromJson(consent, ConsentConfig.class);
        main.post(() -> {
            PluginState.getInstance().result = result;
            new ClosePanelAction(this, 5).invoke();
        });
    }

    @JavascriptInterface
    public void onError(String message) {
        main.post(() -> new ClosePanelAction(this, message, 3).invoke());
    }
}
