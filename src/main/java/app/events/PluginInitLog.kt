/*
 * Holds log messages for the plugin helper's setters and for the initializer, as enum constants
 * that build their text only when invoked. Constants up to UPDATE_PUSH_COUNT use the helper tag,
 * CONFIGURE_BASE_PLUGIN through SET_UP_PUSH_LISTENERS use the initializer tag, and BUNDLE_TO_JSON
 * uses neither.
 */
package app.events

/**
 * Same value as the private TAG in PluginHelperLog; each file needs its own copy because top-level
 * private constants are file-scoped.
 */
private const val TAG = "MoEPluginBase_4.2.1__PluginHelper"

/**
 * Prefixes only the initializer messages below.
 */
private const val INITIALIZER_TAG = "MoEPluginBase_4.2.1_PluginInitializer"

enum class PluginInitLog : Function0<Any> {
    SELF_HANDLED_CALLBACK {
        override fun invoke(): Any {
            return "$TAG selfHandledCallback() : "
        }
    },
    SET_ALIAS {
        override fun invoke(): Any {
            return "$TAG setAlias() : "
        }
    },
    SET_APP_CONTEXT {
        override fun invoke(): Any {
            return "$TAG setAppContext() : "
        }
    },
    SET_APP_STATUS {
        override fun invoke(): Any {
            return "$TAG setAppStatus() : "
        }
    },
    SET_UP_NOTIFICATION_CHANNELS {
        override fun invoke(): Any {
            return "$TAG setUpNotificationChannels() : "
        }
    },
    SET_USER_ATTRIBUTE {
        override fun invoke(): Any {
            return "$TAG setUserAttribute() : "
        }
    },
    /**
     * Announces the attempt; SHOW_IN_APP after it is the bare prefix for the same method.
     */
    SHOW_IN_APP_WILL_TRY {
        override fun invoke(): Any {
            return "$TAG showInApp() Will try to show in-app"
        }
    },
    SHOW_IN_APP {
        override fun invoke(): Any {
            return "$TAG showInApp() : "
        }
    },
    STORE_FEATURE_STATUS {
        override fun invoke(): Any {
            return "$TAG storeFeatureStatus() : "
        }
    },
    TRACK_EVENT {
        override fun invoke(): Any {
            return "$TAG trackEvent() : "
        }
    },
    /**
     * States the rule being reported, that the count cannot be below zero; UPDATE_PUSH_COUNT is
     * the bare prefix for the same method.
     */
    UPDATE_PUSH_COUNT_ERROR {
        override fun invoke(): Any {
            return "$TAG updatePushPermissionRequestCount() : Count Cannot be less than 0"
        }
    },
    UPDATE_PUSH_COUNT {
        override fun invoke(): Any {
            return "$TAG updatePushPermissionRequestCount() : "
        }
    },
    CONFIGURE_BASE_PLUGIN {
        override fun invoke(): Any {
            return "$INITIALIZER_TAG configureBasePlugin() : "
        }
    },
    /**
     * Announces the start of initialisation; INITIALIZE is the bare method prefix, with no
     * trailing separator.
     */
    INITIALIZE_SDK_START {
        override fun invoke(): Any {
            return "$INITIALIZER_TAG initialize() : Initializing the SDK."
        }
    },
    INITIALIZE {
        override fun invoke(): Any {
            return "$INITIALIZER_TAG initialize()"
        }
    },
    SET_UP_PUSH_LISTENERS_REGISTER {
        override fun invoke(): Any {
            return "$INITIALIZER_TAG setUpPushEventListeners() : Registering Push Kit Receiver."
        }
    },
    SET_UP_PUSH_LISTENERS {
        override fun invoke(): Any {
            return "$INITIALIZER_TAG setUpPushEventListeners() : "
        }
    },
    /**
     * Carries no tag, only a utility class and method prefix.
     */
    BUNDLE_TO_JSON {
        override fun invoke(): Any {
            return "Utils bundleToJson() : "
        }
    },

}
