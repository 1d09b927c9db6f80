/*
 * Runs one of several unrelated deferred jobs, chosen by taskType: starting an activity, posting
 * events, recreating a keystore key pair, draining a serial task queue, saving badge settings or
 * running JavaScript in a web view. payload and extra carry each job's inputs and are cast per
 * case, so the constructor arguments must match the types that case expects. Only extra is
 * mutable, because the queue-draining case replaces it with each next task.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crypho.plugins.SecureStorage;

import kotlin.coroutines.EmptyCoroutineContext;

import cordova.plugins.Diagnostic;

import coroutines.Event;
import coroutines.EventSink;
import coroutines.ExceptionHandlers;
import coroutines.TaskDispatcher;

import de.appplant.cordova.plugin.badge.Badge;

import exceptionhandler.ErrorEvent;

import executors.SerialExecutor;

import inapp.PreferenceStore;

import java.security.KeyPairGenerator;
import java.security.spec.AlgorithmParameterSpec;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

import jaltatec.cordova.plugins.ZennonexPlugin;

public final class DeferredTask implements Runnable {
   public final Object payload;
   public Object extra;
   public final int taskType;

   public DeferredTask(int taskType, Object payload, Object extra) {
      this.taskType = taskType;
      this.payload = payload;
      this.extra = extra;
   }

   /**
    * Sets the same fields as the three-argument constructor, but takes extra before payload. The
    * boolean only selects this overload and is ignored.
    */
   public DeferredTask(int taskType, Object extra, Object payload, boolean swapped) {
      this.taskType = taskType;
      this.extra = extra;
      this.payload = payload;
   }

   public final void run() {
      switch(this.taskType) {
      case 0:
         // payload is the plugin and extra is the activity class. A failure to start is reported
         // to the plugin config's callback instead of being thrown.
         ZennonexPlugin plugin = (ZennonexPlugin)this.payload;

         try {
            Intent intent = new Intent(plugin.appContext, (Class)this.extra);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            plugin.appContext.startActivity(intent);
            return;
         } catch (Exception e) {
            plugin.zennonexConfig.callbackContext.error(e.getMessage());
            return;
         }
      // Case 1 posts extra to the sink held in payload. Case 2 reverses the roles, with the sink
      // in extra and the error event in payload.
      case 1:
         ((EventSink)this.payload).post((Event)this.extra);
         return;
      case 2:
         ((EventSink)this.extra).post((ErrorEvent)this.payload);
         return;
      case 3:
         // Clears the storage's preferences, then creates a fresh RSA key pair in the Android
         // keystore, with extra passed to the key spec as an Integer. The alias is read before the
         // preferences are cleared.
         SecureStorage storage = (SecureStorage)this.payload;
         // g stays true for the whole operation. The finally block resets it to false and nulls e
         // whether generation succeeds or fails.
         storage.g = true;

         try {
            String alias = storage.d(storage.b);
            storage.b(storage.b);
            SharedPreferences.Editor prefsEditor = storage.b(storage.b).a.edit();
            prefsEditor.clear();
            prefsEditor.commit();
            PreferenceStore keyStore = storage.h;
            storage.a();
            AlgorithmParameterSpec spec = keyStore.createBiometricKeySpec(alias, (Integer)this.extra);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            // initialize must come before generateKeyPair. The keystore provider stores the new
            // pair itself, so the returned pair is not kept.
            generator.initialize(spec);
            generator.generateKeyPair();
            storage.e.success();
         } catch (Exception e) {
            storage.e.error("Generate RSA Encryption Keys failed. " + e.getMessage());
         } finally {
            // Dropping the callback here means a later run of this case can't answer the same
            // callback again.
            storage.e = null;
            storage.g = false;
         }

         return;
      case 4:
         // Runs queued tasks in a row; after 16 of them, hands back to the dispatcher when it asks for it.
         int count = 0;
         SerialExecutor executor;
         TaskDispatcher dispatcher;

         while(true) {
            try {
               ((Runnable)this.extra).run();
            } catch (Throwable e) {
               ExceptionHandlers.handle(EmptyCoroutineContext.INSTANCE, e);
            }

            executor = (SerialExecutor)this.payload;
            Runnable next = executor.nextTask();
            // An empty queue ends the job without dispatching it again.
            if (next == null) {
               return;
            }

            this.extra = next;
            // For example, the first 16 tasks run back to back. From the 16th onward, the
            // dispatcher is asked after each task whether it wants the thread back.
            if (++count < 16) {
               continue;
            }

            dispatcher = executor.dispatcher;
            if (dispatcher.isDispatchNeeded(executor)) {
               break;
            }
         }

         // Dispatches this same object again. Its extra already holds the next pending task, so
         // draining resumes where it stopped.
         dispatcher.dispatch(executor, this);
         return;
      case 5:
         ((Diagnostic)this.payload).webView.loadUrl("javascript:" + (String)this.extra);
         return;
      case 6:
         // Saves the JSON in extra as a string under badge.config in the private badge
         // preferences. apply writes to disk asynchronously.
         SharedPreferences.Editor editor = ((Badge)this.payload).a.c_2.getSharedPreferences("badge", Context.MODE_PRIVATE).edit();
         editor.putString("badge.config", ((JSONObject)this.extra).toString());
         editor.apply();
         return;
      default:
         // The default case reverses case 5's layout, with the script in payload and the web view
         // in extra. Every taskType above 6 or below 0 lands here.
         String script = "javascript:" + (String)this.payload;
         ((CordovaWebView)this.extra).loadUrl(script);
      }
   }
}
