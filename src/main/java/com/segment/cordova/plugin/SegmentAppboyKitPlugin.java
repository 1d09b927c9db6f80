/*
 * Bridges Cordova JavaScript calls to the Appboy SDK on Android: plugin setup, user attributes,
 * events and purchases, news feed queries, push token and notification permission, and deep links
 * from push intents. pluginInitialize copies config.xml and manifest values into SegmentBuilder
 * options, installs custom in-app message listeners, and then reads the launch intent. execute
 * sends each action string either to a direct SDK call or, when the action isn't listed before the
 * default branch, to a setter on the current user. Feed queries subscribe one listener per
 * callback id in mFeedSubscriberMap, answer once, then unsubscribe. A deep link found in an intent
 * is held in pendingDeepLinkUrl until JavaScript calls subscribeDeepLink, after which
 * shouldOpenDeepLink delivers it on the persistent callback.
 */
package com.segment.cordova.plugin;

import I.n_2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import bo.app.a0_2;

import com.appboy.Appboy;
import com.appboy.cordova.CordovaInAppMessageViewWrapper;
import com.appboy.enums.CardCategory;
import com.appboy.events.FeedUpdatedEvent;
import com.appboy.events.IEventSubscriber;
import com.appboy.models.cards.Card;
import com.appboy.models.outgoing.AttributionData;
import com.appboy.ui.activities.AppboyFeedActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.segment.analytics.android.integrations.appboy.AppboyIntegration;

import h.c_2;
import h.d_2;
import h.m_2;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.b_2;

import v.k_2;
import v.p_2;

public class SegmentAppboyKitPlugin extends CordovaPlugin implements DeepLinkListener {

    private static final String TAG = k_2.h(SegmentAppboyKitPlugin.class);

    /**
     * Numeric options may carry this prefix; both parseNumericPreference helpers strip it before
     * using the value, so "str_123" and "123" give the same result.
     */
    final private static String NUMERIC_PREFERENCE_PREFIX = "str_";
    /**
     * Static, so the scheme read in pluginInitialize is shared by every plugin instance;
     * shouldOpenDeepLink only acts on URLs that contain it.
     */
    public static String deepLinkScheme= "";
    /**
     * Static holder for the deep link being delivered; handleIntent writes it, and
     * shouldOpenDeepLink sends it and then sets it back to null.
     */
    public static String deepLinkUrl = null;
    public static final String CORDOVA_PUSH_DEEP_LINK_URI = "deep_link_url";
    public static final String APPBOY_SCHEME_PREFERENCE = "com.appboy.scheme";
    public static final String CUSTOM_API_ENDPOINT_PREFERENCE = "com.appboy.android_api_endpoint";
    public static final String APPBOY_LOG_LEVEL_PREFERENCE = "com.appboy.android_log_level";
    public static final String LARGE_NOTIFICATION_ICON_PREFERENCE = "com.appboy.android_large_notification_icon";
    public static final String SMALL_NOTIFICATION_ICON_PREFERENCE = "com.appboy.android_small_notification_icon";
    public static final String DEFAULT_NOTIFICATION_ACCENT_COLOR_PREFERENCE = "com.appboy.android_notification_accent_color";
    public static final String DEFAULT_SESSION_TIMEOUT_PREFERENCE = "com.appboy.android_default_session_timeout";
    public static final String FCM_SENDER_ID_PREFERENCE = "com.appboy.android_fcm_sender_id";
    public static final String SET_HANDLE_PUSH_DEEP_LINKS_AUTOMATICALLY_PREFERENCE =
            "com.appboy.android_handle_push_deep_links_automatically";
    public static final String APPBOY_API_KEY_PREFERENCE = "com.appboy.api_key";
    public static final String AUTOMATIC_FIREBASE_PUSH_REGISTRATION_ENABLED_PREFERENCE =
            "com.appboy.firebase_cloud_messaging_registration_enabled";
    private static final String ENABLE_CORDOVA_WEBVIEW_REQUEST_FOCUS_FIX_PREFERENCE =
            "com.braze.android_apply_cordova_webview_focus_request_fix";
    private Context mApplicationContext;
    /**
     * Maps a Cordova callback id to the feed subscriber made for it, so the onFeed handlers can
     * look up and remove their own subscription; concurrent because SDK events may arrive on other
     * threads.
     */
    private final Map<String, IEventSubscriber<FeedUpdatedEvent>> mFeedSubscriberMap = new ConcurrentHashMap();
    private static final String GET_CARD_COUNT_FOR_CATEGORIES_METHOD = "getCardCountForCategories";
    private static final String GET_UNREAD_CARD_COUNT_FOR_CATEGORIES_METHOD = "getUnreadCardCountForCategories";
    private static final String GET_NEWS_FEED_METHOD = "getNewsFeed";


    /**
     * Delay in milliseconds for the deep-link post in shouldOpenDeepLink: 1 when a pending link
     * was just flushed, otherwise 0.
     */
    private int deepLinkdelay=0;
    /**
     * Kept-alive callback channel named "appboySubscribe"; its web view is set again right before
     * each send in shouldOpenDeepLink.
     */
    private PersistCallback persistCallback = new PersistCallback("appboySubscribe", webView);
    /**
     * Holds a deep link that arrived before JavaScript subscribed; shouldOpenDeepLink moves it
     * into deepLinkUrl and clears it.
     */
    private String pendingDeepLinkUrl = null;
    /**
     * Turns true on the first subscribeDeepLink call and never goes back, so later intents are
     * delivered at once instead of being parked.
     */
    private boolean isSubscribeCalled = false;


    @Override
    public void pluginInitialize() {
        this.mApplicationContext = this.cordova.getActivity().getApplicationContext();

        ApplicationInfo applicationInfo;
        try {
            // PackageManager.GET_META_DATA is needed here, otherwise applicationInfo.metaData is
            // not filled in and the manifest key can't be read.
            applicationInfo = this.cordova.getActivity().getPackageManager().getApplicationInfo(this.cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String apiKey = bundle == null ? null : bundle.getString("appboy_id");
            // The manifest's appboy_id is written into preferences before the option checks below,
            // so the API key option picks it up. Without it, or if the package lookup fails, the
            // config.xml value stays as it was.
            if (apiKey != null) {
                preferences.set(APPBOY_API_KEY_PREFERENCE, apiKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        n_2 instance = I.b_2.e();
        // Both listeners get the activity and this plugin, so they keep a reference back to the
        // plugin instance that created them.
        CustomInAppMessageManagerListener inAppMessageListener = new CustomInAppMessageManagerListener(this.cordova.getActivity(), this);
        k_2.e(n_2.o, "Custom InAppMessageManagerListener set");
        instance.l_3 = inAppMessageListener;

        n_2 htmlInstance = I.b_2.e();
        CustomHtmlInAppMessageActionListener htmlActionListener = new CustomHtmlInAppMessageActionListener(this.cordova.getActivity(), this);
        k_2.e(n_2.o, "Custom htmlInAppMessageActionListener set");
        htmlInstance.n = htmlActionListener;

        // The override configuration cache is wiped on every start, before the options below are
        // set, so nothing written to that file on a previous launch is left in it.
        this.mApplicationContext.getSharedPreferences("com.appboy.override.configuration.cache", Context.MODE_PRIVATE).edit().clear().commit();

        // The activity must be handed to SegmentBuilder before the options are set, since the same
        // singleton receives them right after.
        SegmentBuilder.getInstance().setCordovaActivity(this.cordova.getActivity());

        // Each option is forwarded only if config.xml (or the manifest step above) set it; missing
        // keys are not sent, so their fallback values here are used only when a present value
        // can't be read.
        if (preferences.contains(APPBOY_LOG_LEVEL_PREFERENCE)) {
            SegmentBuilder.getInstance().setCordovaOption(APPBOY_LOG_LEVEL_PREFERENCE, preferences.getInteger(APPBOY_LOG_LEVEL_PREFERENCE, 6));
        }

        if (preferences.contains(CUSTOM_API_ENDPOINT_PREFERENCE)) {
             SegmentBuilder.getInstance().setCordovaOption(CUSTOM_API_ENDPOINT_PREFERENCE, preferences.getString(CUSTOM_API_ENDPOINT_PREFERENCE, ""));
        }

        if (preferences.contains(APPBOY_API_KEY_PREFERENCE)) {
            SegmentBuilder.getInstance().setCordovaOption(APPBOY_API_KEY_PREFERENCE, preferences.getString(APPBOY_API_KEY_PREFERENCE, null));
        }

        if (preferences.contains(SMALL_NOTIFICATION_ICON_PREFERENCE)) {
            SegmentBuilder.getInstance().setCordovaOption(SMALL_NOTIFICATION_ICON_PREFERENCE, preferences.getString(SMALL_NOTIFICATION_ICON_PREFERENCE, null));
        }

        if (preferences.contains(LARGE_NOTIFICATION_ICON_PREFERENCE)) {
            SegmentBuilder.getInstance().setCordovaOption(LARGE_NOTIFICATION_ICON_PREFERENCE, preferences.getString(LARGE_NOTIFICATION_ICON_PREFERENCE, null));
        }

        if (preferences.contains(DEFAULT_NOTIFICATION_ACCENT_COLOR_PREFERENCE)) {
            // The accent color goes through parseNumericPreferenceAsInteger, so "str_0xFFFF0000"
            // becomes 0xFFFF0000, which decodes to 4294901760 as a long and narrows to -65536 as
            // an int.
            SegmentBuilder.getInstance().setCordovaOption(DEFAULT_NOTIFICATION_ACCENT_COLOR_PREFERENCE, parseNumericPreferenceAsInteger(preferences.getString(DEFAULT_NOTIFICATION_ACCENT_COLOR_PREFERENCE, "0")));
        }

        if (preferences.contains(DEFAULT_SESSION_TIMEOUT_PREFERENCE)) {
            // Same parsing as the accent color: "str_30" gives 30, and "10" is the fallback string
            // only if the stored value can't be read.
            SegmentBuilder.getInstance().setCordovaOption(DEFAULT_SESSION_TIMEOUT_PREFERENCE, parseNumericPreferenceAsInteger(preferences.getString(DEFAULT_SESSION_TIMEOUT_PREFERENCE, "10")));
        }

        if (preferences.contains(SET_HANDLE_PUSH_DEEP_LINKS_AUTOMATICALLY_PREFERENCE)) {
            SegmentBuilder.getInstance().setCordovaOption(SET_HANDLE_PUSH_DEEP_LINKS_AUTOMATICALLY_PREFERENCE, preferences.getBoolean(SET_HANDLE_PUSH_DEEP_LINKS_AUTOMATICALLY_PREFERENCE, true));
        }

        if (preferences.contains(AUTOMATIC_FIREBASE_PUSH_REGISTRATION_ENABLED_PREFERENCE)) {
            SegmentBuilder.getInstance().setCordovaOption(AUTOMATIC_FIREBASE_PUSH_REGISTRATION_ENABLED_PREFERENCE, preferences.getBoolean(AUTOMATIC_FIREBASE_PUSH_REGISTRATION_ENABLED_PREFERENCE, true));
        }

        if (preferences.contains(FCM_SENDER_ID_PREFERENCE)) {
            // The sender id stays a string; only the "str_" prefix is removed, so "str_123456" is
            // passed as "123456".
            SegmentBuilder.getInstance().setCordovaOption(FCM_SENDER_ID_PREFERENCE, parseNumericPreferenceAsString(preferences.getString(FCM_SENDER_ID_PREFERENCE, null)));
        }

        if (preferences.contains(APPBOY_SCHEME_PREFERENCE)) {
            deepLinkScheme = preferences.getString(APPBOY_SCHEME_PREFERENCE, null);
        }

        // The fix is on unless config.xml sets it to false, and the check below also limits it to
        // Android versions before P.
        final boolean shouldApplyFocusRequestFix = preferences.getBoolean(ENABLE_CORDOVA_WEBVIEW_REQUEST_FOCUS_FIX_PREFERENCE, true);

        // Automatically set the CordovaInAppMessageViewWrapperFactory if the feature is enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && shouldApplyFocusRequestFix) {
            n_2 wrapperInstance = I.b_2.e();
            CordovaInAppMessageViewWrapper.CordovaInAppMessageViewWrapperFactory factory = new CordovaInAppMessageViewWrapper.CordovaInAppMessageViewWrapperFactory();
            k_2.e(n_2.o, "Custom IInAppMessageViewWrapperFactory set");
            wrapperInstance.m = factory;
        }

        // The launch intent is read with onResume false, so the debug-log check in handleIntent
        // runs on a cold start as well.
        if (this.cordova != null && this.cordova.getActivity() != null && this.cordova.getActivity().getIntent() != null) {
            handleIntent(this.cordova.getActivity().getIntent(), false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent is handled like a launch: its data is checked for the debug flag and its
        // deep-link extra is read.
        handleIntent(intent, false);
    }

    /**
     * Reads the deep-link extra from an intent and, unless onResume is true, checks the intent
     * data for the debug-log markers. A null intent ends up with an empty Bundle, so the loop
     * never runs and removeExtra is never called on null.
     */
    private void handleIntent(Intent intent, boolean onResume) {
        Bundle extras = null;
        Uri intentData = null;
        if (intent != null) {
            extras = intent.getExtras();
            intentData = intent.getData();
        }
        // The debug check is skipped on resume because the same activity intent is read again each
        // time the app comes back.
        if (!onResume && intentData != null) {
            String intentDataString = intentData.toString();
            // Logging is turned on only when the data contains both "appboy" joined with the
            // configured API key and "debugappboybraze".
            if (intentDataString.contains("appboy" + preferences.getString(APPBOY_API_KEY_PREFERENCE, null)) && intentDataString.contains("debugappboybraze")) {
                AppboyIntegration.isAppboyLogEnabled = true;
            }
        }
        if (extras == null) {
            extras = new Bundle();
        }
        for (String key : extras.keySet()) {
            if (key != null && key.equals(CORDOVA_PUSH_DEEP_LINK_URI)) {
                deepLinkUrl = (String) extras.get(key);
                // Before JavaScript subscribes there is no callback to send to, so the URL is
                // parked in pendingDeepLinkUrl for subscribeDeepLink to pick up.
                if (!isSubscribeCalled) {
                    pendingDeepLinkUrl = deepLinkUrl;
                } else {
                    shouldOpenDeepLink();
                }
                // The extra is removed so that onResume, which reads the activity's intent again,
                // doesn't deliver the same link a second time; break stops once the key is found.
                intent.removeExtra(key);
                break;
            }
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Rereading the activity intent on resume catches a deep-link extra not yet consumed;
        // onResume true skips the debug check.
        if (this.cordova != null && this.cordova.getActivity() != null && this.cordova.getActivity().getIntent() != null) {
            handleIntent(this.cordova.getActivity().getIntent(), true);
        }
    }




    @Override
    public boolean execute(String action, JSONArray args,  final CallbackContext callbackContext)
            throws JSONException {

        switch (action) {
            case "subscribeDeepLink": {
                // The flag is set before the flush so that shouldOpenDeepLink and later
                // handleIntent calls treat the subscriber as present.
                isSubscribeCalled = true;
                shouldOpenDeepLink();
                return true;
            }
            case "changeUser": {
                Appboy.getInstance(this.mApplicationContext)
                        .changeUser(args.getString(0));
                return true;
            }
            case "disableSdk": {
                Appboy.disableSdk(this.mApplicationContext);
                return true;
            } 
            case "enableSdk": {
                Appboy.enableSdk(this.mApplicationContext);
                return true;
            }  
            case "wipeData": { 
                Appboy.wipeData(this.mApplicationContext);
                return true;
            }  
            case "getPermission": {
                getPermission(callbackContext);
                return true;
            }  
            case "requestPermission": {
                requestPermission(callbackContext);
                return true;
            }             
            case "registerAppboyPushMessages": {
                Appboy.getInstance(this.mApplicationContext).registerAppboyPushMessages(     
                    args.getString(0));
                return true;
            } 
            case "getDeviceToken": {
                getDeviceToken(callbackContext);
                return true;
            }     

            case "logCustomEvent": {
                b_2 mProps = null;
                // args.get throws JSONException when the index is missing, so JavaScript has to
                // pass an explicit null for no properties rather than leaving the argument out.
                if (args.get(1) != JSONObject.NULL) {
                    mProps = new b_2(args.getJSONObject(1));
                }
                Appboy.getInstance(this.mApplicationContext)
                        .logCustomEvent(args.getString(0), mProps);
                return true;
            }
            // Arguments are [id, price, currency, quantity, properties]; JSON null falls back to
            // "USD", quantity 1 and no properties, but every index must be present because
            // args.get throws otherwise.
            case "logPurchase":{
                String mCurrency = "USD";
                int mQuantity = 1;
                b_2 pProps = null;
                if (args.get(2) != JSONObject.NULL) {
                    mCurrency = args.getString(2);
                }
                if (args.get(3) != JSONObject.NULL) {
                    mQuantity = args.getInt(3);
                }
                if (args.get(4) != JSONObject.NULL) {
                    pProps = new b_2(args.getJSONObject(4));
                }
                Appboy.getInstance(this.mApplicationContext)
                        .logPurchase(args.getString(0), mCurrency, BigDecimal.valueOf(args.getDouble(1)), mQuantity, pProps);
                return true;
            }

            case "launchNewsFeed": {
                final Intent intent = new Intent(mApplicationContext, AppboyFeedActivity.class);
                this.cordova.getActivity().startActivity(intent);
                return true;
            }
            // The three feed actions share one handler, which picks the result type from the
            // action name.
            case GET_CARD_COUNT_FOR_CATEGORIES_METHOD:
            case GET_UNREAD_CARD_COUNT_FOR_CATEGORIES_METHOD:
            case GET_NEWS_FEED_METHOD: {
                return handleNewsFeedGetters(action, args, callbackContext);
            }
            default: {
                // Every action not matched above lands here, and all of them need a current user;
                // if getCurrentUser returns null, every one of them falls through to return false.
                final m_2 user = Appboy.getInstance(this.mApplicationContext).getCurrentUser();
                if (user != null) {
                    switch (action) {
                        case "setCountry": {
                            user.f(args.getString(0));
                            return true;
                        }
                        case "setDateCustomUserAttribute": {
                            user.m(args.getString(0), args.getLong(1));
                            return true;
                        }
                        case "setBoolCustomUserAttribute": {
                            user.l(args.getString(0), args.getBoolean(1));
                            return true;
                        }
                        case "setDoubleCustomUserAttribute": {
                            // The double from JavaScript is narrowed to float here, so precision
                            // past about seven significant digits is lost.
                            user.j(args.getString(0), (float) args.getDouble(1));
                            return true;
                        }
                        case "setIntCustomUserAttribute": {
                            String attrName = args.getString(0);
                            int value = args.getInt(1);
                            // The call takes the value before the name, the reverse of the
                            // JavaScript argument order.
                            user.i(value, attrName);
                            return true;
                        }
                        case "setLanguage": {
                            user.t(args.getString(0));
                            return true;
                        }
                        case "setCustomUserAttributeArray": {
                            String attributeName = args.getString(0);
                            String[] values = SegmentAppboyKitPlugin.parseJSONArrayToStringArray(args.getJSONArray(1));
                            user.h(attributeName, values);
                            return true;
                        }
                        case "addToCustomAttributeArray": {
                            user.b(args.getString(0), args.getString(1));
                            return true;
                        }
                        case "removeFromCustomAttributeArray": {
                            user.e(args.getString(0), args.getString(1));
                            return true;
                        }
                        case "setStringCustomUserAttribute": {
                            user.k(args.getString(0), args.getString(1));
                            return true;
                        }
                        case "unsetCustomUserAttribute": {
                            // Reserved attribute keys are skipped; failures are logged as warnings.
                            String key = args.getString(0);
                            try {
                                if (!a0_2.a(key, user.d.b())) {
                                    k_2.d(k_2.a, user, 5, null, d_2.x, 6);
                                } else {
                                    user.a.j(key);
                                }
                            } catch (Exception e) {
                                k_2.d(k_2.a, user, 5, e, new c_2(key, 0), 4);
                            }
                            return true;
                        }
                        case "addAlias": {
                            user.a(args.getString(0), args.getString(1));
                            return true;
                        }
                        case "setEmail": {
                            user.o(args.getString(0));
                            return true;
                        }
                        case "setFirstName": {
                            user.q(args.getString(0));
                            return true;
                        }
                        case "setLastName": {
                            user.u(args.getString(0));
                            return true;
                        }
                        case "setGender": {
                            // The code is lowercased first, so "M" and "m" both give MALE; any
                            // other string returns true without changing the user.
                            String gender = args.getString(0).toLowerCase();
                            com.appboy.enums.Gender newGender;
                            switch (gender) {
                                case "m": {
                                    newGender = com.appboy.enums.Gender.MALE;
                                    break;
                                }
                                case "f": {
                                    newGender = com.appboy.enums.Gender.FEMALE;
                                    break;
                                }
                                case "u": {
                                    newGender = com.appboy.enums.Gender.UNKNOWN;
                                    break;
                                }
                                case "o": {
                                    newGender = com.appboy.enums.Gender.OTHER;
                                    break;
                                }
                                case "n": {
                                    newGender = com.appboy.enums.Gender.NOT_APPLICABLE;
                                    break;
                                }
                                case "p": {
                                    newGender = com.appboy.enums.Gender.PREFER_NOT_TO_SAY;
                                    break;
                                }
                                default: {
                                    return true;
                                }
                            }
                            user.r(newGender);
                            return true;
                        }
                        case "setDateOfBirth": {
                            // JavaScript passes [year, month, day] with months 1 to 12;
                            // subtracting 1 turns that into the zero-based index getMonth expects,
                            // so 3 becomes getMonth(2).
                            com.appboy.enums.Month month = com.appboy.enums.Month.getMonth(args.getInt(1) - 1);
                            user.n(args.getInt(0), month, args.getInt(2));
                            return true;
                        }
                        case "setPhoneNumber": {
                            user.v(args.getString(0));
                            return true;
                        }
                        case "setEmailNotificationSubscriptionType": {
                            String argument = args.getString(0);
                            com.appboy.enums.NotificationSubscriptionType notificationSubscriptionType;
                            // Only "opted_in", "unsubscribed" and "subscribed" are accepted,
                            // matched case-sensitively; anything else returns true and leaves the
                            // email subscription unchanged.
                            switch (argument) {
                                case "opted_in": {
                                    notificationSubscriptionType = com.appboy.enums.NotificationSubscriptionType.OPTED_IN;
                                    break;
                                }
                                case "unsubscribed": {
                                    notificationSubscriptionType = com.appboy.enums.NotificationSubscriptionType.UNSUBSCRIBED;
                                    break;
                                }
                                case "subscribed": {
                                    notificationSubscriptionType = com.appboy.enums.NotificationSubscriptionType.SUBSCRIBED;
                                    break;
                                }
                                default:
                                    return true;
                            }
                                user.p(notificationSubscriptionType);
                           
                            return true;
                        }
                        case "setPushNotificationSubscriptionType": {
                            String argument = args.getString(0);
                            com.appboy.enums.NotificationSubscriptionType notificationSubscriptionType;
                            // Same three accepted values as the email setter above; unrecognized
                            // strings are ignored but still report the action as handled.
                            switch (argument) {
                                case "opted_in": {
                                    notificationSubscriptionType = com.appboy.enums.NotificationSubscriptionType.OPTED_IN;
                                    break;
                                }
                                case "unsubscribed": {
                                    notificationSubscriptionType = com.appboy.enums.NotificationSubscriptionType.UNSUBSCRIBED;
                                    break;
                                }
                                case "subscribed": {
                                    notificationSubscriptionType = com.appboy.enums.NotificationSubscriptionType.SUBSCRIBED;
                                    break;
                                }
                                default:
                                    return true;
                            }
                            user.w(notificationSubscriptionType);
                            return true;
                        }
                        case "setHomeCity": {
                            user.s(args.getString(0));
                            return true;
                        }
                        case "incrementCustomUserAttribute": {
                            String mAttributeName = args.getString(0);
                            // The increment is read with getInt, so a fractional JavaScript number
                            // is cut to an int before use; the value is passed before the name.
                            int mIncrementValue = args.getInt(1);
                            user.d(mIncrementValue, mAttributeName);
                            return true;
                        }
                        case "setUserAttributionData": {
                            // All four attribution fields must be present as strings, since
                            // getString throws on a missing index.
                            AttributionData attributionData = new AttributionData(
                                    args.getString(0),
                                    args.getString(1),
                                    args.getString(2),
                                    args.getString(3)
                            );
                            try {
                                user.a.a(attributionData);
                            } catch (Exception e) {
                                k_2.d(k_2.a, user, 5, e, d_2.r, 4);
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        }
    }




    /**
     * Builds a one-shot FeedUpdatedEvent subscriber for the callback, stores it under the callback
     * id, subscribes it, and then asks for a feed refresh. Count queries refresh from the cache;
     * getNewsFeed asks for a fresh feed. The subscriber is registered before the refresh so the
     * resulting event can't be missed.
     */
    private boolean handleNewsFeedGetters(final String methodType, JSONArray args, CallbackContext callbackContext) throws JSONException {
        final h.a_2 appboyInstance = Appboy.getInstance(this.mApplicationContext);
        final String callbackId = callbackContext.getCallbackId();
        IEventSubscriber<FeedUpdatedEvent> subscriber = null;
        boolean getStoredFeed = true;
        if (methodType.equals(GET_CARD_COUNT_FOR_CATEGORIES_METHOD) || methodType.equals(GET_UNREAD_CARD_COUNT_FOR_CATEGORIES_METHOD)) {
            final EnumSet<CardCategory> cardCategories = getCategoriesFromJSONArray(args);
            if (methodType.equals(GET_CARD_COUNT_FOR_CATEGORIES_METHOD)) {
                // The lambdas capture the category set and callback id, so each pending request
                // answers with its own filter even when several requests run at once.
                subscriber = event -> onFeedCardCount(callbackContext, cardCategories, appboyInstance, callbackId, event);
            } else {
                subscriber = event -> onFeedUnreadCount(callbackContext, cardCategories, appboyInstance, callbackId, event);
            }
        } else if (methodType.equals(GET_NEWS_FEED_METHOD)) {
            getStoredFeed = false;
            final EnumSet<CardCategory> cardCategories = getCategoriesFromJSONArray(args);
            subscriber = event -> onFeedCards(callbackContext, cardCategories, appboyInstance, callbackId, event);
        }
        // Storing the subscriber under the callback id is what lets the onFeed handlers find and
        // remove exactly this subscription later.
        mFeedSubscriberMap.put(callbackId, subscriber);
        appboyInstance.subscribeToFeedUpdates(subscriber);
        if (getStoredFeed) {
            appboyInstance.requestFeedRefreshFromCache();
        } else {
            appboyInstance.requestFeedRefresh();
        }
        return true;
    }

  /**
   * Turns a JSON array of category names into a set. "all" anywhere returns every category at once
   * and ignores the other entries; names that CardCategory.get can't parse are skipped; an empty
   * array gives an empty set.
   */
  private static EnumSet<CardCategory> getCategoriesFromJSONArray(final JSONArray categoryFilters)
            throws JSONException {
        EnumSet<CardCategory> categories = EnumSet.noneOf(CardCategory.class);
        for (int i = 0; i < categoryFilters.length(); i++) {
            final String category = categoryFilters.getString(i);
            if (category.equals("all")) {
                return CardCategory.getAllCategories();
            }
            CardCategory parsedCategory = CardCategory.get(category);
            if (parsedCategory != null) {
                categories.add(parsedCategory);
            }
        }
        return categories;
    }

    /**
     * Answers the card count for the requested categories once, then unsubscribes and drops the
     * map entry so later feed updates don't reach this callback.
     */
    private void onFeedCardCount(CallbackContext callbackContext, EnumSet<CardCategory> cardCategories, h.a_2 appboyInstance, String callbackId, FeedUpdatedEvent event) {
        // isFinished guards against answering a callback that was already completed; the cleanup
        // below still runs in that case.
        if (!callbackContext.isFinished()) {
            callbackContext.success(event.getCardCount(cardCategories));
        }
        appboyInstance.removeSingleSubscription(mFeedSubscriberMap.get(callbackId), FeedUpdatedEvent.class);
        mFeedSubscriberMap.remove(callbackId);
    }

    /**
     * Same one-shot pattern as onFeedCardCount, but reports only unread cards in the categories.
     */
    private void onFeedUnreadCount(CallbackContext callbackContext, EnumSet<CardCategory> cardCategories, h.a_2 appboyInstance, String callbackId, FeedUpdatedEvent event) {
        if (!callbackContext.isFinished()) {
            callbackContext.success(event.getUnreadCardCount(cardCategories));
        }
        appboyInstance.removeSingleSubscription(mFeedSubscriberMap.get(callbackId), FeedUpdatedEvent.class);
        mFeedSubscriberMap.remove(callbackId);
    }

    /**
     * Serializes each matching card with forJsonPut into a JSON array and sends it once, then
     * removes the subscription like the count handlers.
     */
    private void onFeedCards(CallbackContext callbackContext, EnumSet<CardCategory> cardCategories, h.a_2 appboyInstance, String callbackId, FeedUpdatedEvent event) {
        if (!callbackContext.isFinished()) {
            List<Card> allCards = event.getFeedCards(cardCategories);
            final JSONArray cardJSON = new JSONArray();
            for (int i = 0; i < allCards.size(); i++) {
                cardJSON.put(allCards.get(i).forJsonPut());
            }
            callbackContext.success(cardJSON);
        }
        appboyInstance.removeSingleSubscription(mFeedSubscriberMap.get(callbackId), FeedUpdatedEvent.class);
        mFeedSubscriberMap.remove(callbackId);
    }

       /**
        * Fetches the Firebase messaging token off the UI thread and reports it to JavaScript. The
        * token arrives later in onComplete; a failed task, an exception while reading the result,
        * or an exception when starting the lookup each send an error with the same message.
        */
       private void getDeviceToken(CallbackContext callbackContext) {
        cordova.getThreadPool().execute(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (!task.isSuccessful()) {
                                    if (callbackContext != null) {
                                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "Failed to retrieve token");
                                        callbackContext.sendPluginResult(pluginResult);
                                    }
                                } else {
                                    try {
                                        if (callbackContext != null) {
                                            String token = task.getResult();
                                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, token);
                                            callbackContext.sendPluginResult(pluginResult);
                                        }
                                    } catch (Exception ex) {
                                        if (callbackContext != null) {
                                            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "Failed to retrieve token");
                                            callbackContext.sendPluginResult(pluginResult);
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                            if (callbackContext != null) {
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "Failed to retrieve token");
                                callbackContext.sendPluginResult(pluginResult);
                            }
                    }
                }
        });
    }



    private void getPermission(CallbackContext callbackContext) {
        boolean isGranted = NotificationManagerCompat.from(mApplicationContext).areNotificationsEnabled();
        // Sends 2 when notifications are enabled for the app and 1 when they are not.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,((isGranted) ? 2:1));
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Opens the system app-details settings screen so the user can change notification access; the
     * OK result is sent right away and does not wait for or report the user's choice.
     */
    private void requestPermission(CallbackContext callbackContext) {
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", mApplicationContext.getPackageName(), null);
                intent.setData(uri);
                mApplicationContext.startActivity(intent);
            }
        });
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Copies a JSON array into a String array of the same length; getString throws JSONException
     * for a null entry.
     */
    private static String[] parseJSONArrayToStringArray(JSONArray anArray) throws JSONException {
        String[] returnArray = new String[anArray.length()];
        for (int i = 0; i < returnArray.length; i++) {
            returnArray[i] = anArray.getString(i);
        }
        return returnArray;
    }

    /**
     * Strips an optional "str_" prefix, then parses with Long.decode, so decimal, "0x" hex and
     * leading-zero octal all work; for example "str_0x1F" gives 31. Narrowing the long to int
     * keeps the low 32 bits, which lets values up to 0xFFFFFFFF fit as negative ints.
     */
    private static int parseNumericPreferenceAsInteger(String preference) {
        if (preference != null) {
            if (preference.startsWith(NUMERIC_PREFERENCE_PREFIX)) {
                preference = preference.substring(NUMERIC_PREFERENCE_PREFIX.length(), preference.length());
            }
        }
        return (int) (long) Long.decode(preference);
    }

    /**
     * Only strips the "str_" prefix and doesn't parse, so leading zeros and long digit strings
     * such as sender ids are kept exactly; null or unprefixed input is returned unchanged.
     */
    private static String parseNumericPreferenceAsString(String preference) {
        if ((preference != null) && (preference.startsWith(NUMERIC_PREFERENCE_PREFIX))) {
            return preference.substring(NUMERIC_PREFERENCE_PREFIX.length(), preference.length());
        }
        return preference;
    }

    @Override
    public void shouldOpenDeepLink(){
        boolean alreadyHandled = false;

        if (pendingDeepLinkUrl != null) { 
            deepLinkUrl = pendingDeepLinkUrl;
            pendingDeepLinkUrl = null; 
            alreadyHandled = true;
        }

        // A flushed pending link gets a 1 ms delay instead of 0, so its send is queued behind work
        // already posted to the UI thread, such as the subscribe call that triggered the flush.
        deepLinkdelay =  (alreadyHandled) ? 1:0;

        if (p_2.d(deepLinkUrl)) {
            return;
        }

        // URLs without the configured scheme are left in deepLinkUrl and not sent.
        if (deepLinkUrl.contains(deepLinkScheme)) {
            if (deepLinkUrl.contains("openAppSettings")){
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", mApplicationContext.getPackageName(), null);
                intent.setData(uri);
                // The settings screen is started from the application context, so
                // FLAG_ACTIVITY_NEW_TASK is required; the link is cleared because nothing is sent
                // to JavaScript for it.
                mApplicationContext.startActivity(intent);
                deepLinkUrl = null;
            } else {
                // The Handler must be created on the UI thread to get that thread's looper, which
                // is why the delayed post is wrapped in runOnUiThread.
                this.cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (persistCallback != null) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                            // deepLinkUrl is read when the delayed task runs, not when it is
                            // posted, so a link written in between is the one that gets sent.
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, deepLinkUrl);
                            pluginResult.setKeepCallback(true); // Keep callback
                            // The web view is attached at send time because it may not have been
                            // set when persistCallback was created with the plugin.
                            persistCallback.setWebView(webView);
                            persistCallback.sendPluginResult(pluginResult);
                            // Clearing the link after sending keeps a later subscribe or resume
                            // from sending it again.
                            deepLinkUrl = null;
                                }
                            }, deepLinkdelay);    
                        }
                    }
                });
            }
        }
    }
}
