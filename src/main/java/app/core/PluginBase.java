package app.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * A plugin's server request: its type, its JSON body and the context. Subclasses handle the
 * start, the failure and the answer.
 */
public abstract class PluginBase {
    public final int type;
    public final JSONObject json;
    public final Context context;

    public PluginBase(int type, JSONObject json, Context context) {
        this.type = type;
        this.json = json;
        this.context = context;
    }

    public abstract void onStart();

    public abstract void onFailure(int code, String errorMsg);

    public abstract void execute(PluginCall pluginCall, GaidState gaidState);
}
