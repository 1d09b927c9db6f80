/*
 * Lists log messages for the plugin helper's operations as enum constants that act as
 * zero-argument functions, so a message is built only when something invokes the constant, as the
 * dispatcher does when it passes QUEUE_EVENT to the logger. Most texts start with the file-private
 * TAG, and those ending in ": " or a space carry no detail of their own.
 */
package app.events

/**
 * Private at top level, so it is visible only in this file; PluginInitLog declares its own
 * constant with the same name and value without a clash.
 */
private const val TAG = "MoEPluginBase_4.2.1__PluginHelper"

enum class PluginHelperLog : Function0<Any> {
    /**
     * Unlike every other text here, this one has no tag prefix and starts with a space.
     */
    SET_EVENT_EMITTER {
        override fun invoke(): Any {
            return " setEventEmitter(): "
        }
    },
    /**
     * Uses the dispatcher's TAG rather than this file's, read from EventDispatcher each time the
     * message is invoked, so the prefix is "EventHandler".
     */
    QUEUE_EVENT {
        override fun invoke(): Any {
            return "${EventDispatcher.TAG} queueOrSendEvent(): Adding "
        }
    },
    /**
     * The six constants from here to DEVICE_ID_DISABLED pair enabling and disabling texts for
     * android-id, ad-id and device-id tracking.
     */
    ANDROID_ID_ENABLED {
        override fun invoke(): Any {
            return "$TAG deviceIdentifierTrackingStatusUpdate(): enabling android-id tracking."
        }
    },

    ANDROID_ID_DISABLED {
        override fun invoke(): Any {
            return "$TAG deviceIdentifierTrackingStatusUpdate(): disabling android-id tracking."
        }
    },
    AD_ID_ENABLED {
        override fun invoke(): Any {
            return "$TAG deviceIdentifierTrackingStatusUpdate(): enabling ad-id tracking."
        }
    },
    AD_ID_DISABLED {
        override fun invoke(): Any {
            return "$TAG deviceIdentifierTrackingStatusUpdate(): disabling ad-id tracking."
        }
    },
    DEVICE_ID_ENABLED {
        override fun invoke(): Any {
            return "$TAG deviceIdentifierTrackingStatusUpdate(): enabling device-id tracking."
        }
    },
    DEVICE_ID_DISABLED {
        override fun invoke(): Any {
            return "$TAG deviceIdentifierTrackingStatusUpdate(): disabling device-id tracking."
        }
    },
    DEVICE_ID_TRACKING {
        override fun invoke(): Any {
            return "$TAG deviceIdentifierTracking(): "
        }
    },
    /**
     * Paired with SELF_HANDLED_IN_APP_ERROR, which keeps only the method prefix.
     */
    SELF_HANDLED_IN_APP {
        override fun invoke(): Any {
            return "$TAG getSelfHandledInApp() : Will try to provide self-handled in-app "
        }
    },
    SELF_HANDLED_IN_APP_ERROR {
        override fun invoke(): Any {
            return "$TAG getSelfHandledInApp() : "
        }
    },
    INITIALISE {
        override fun invoke(): Any {
            return "$TAG initialise() "
        }
    },
    LOGOUT {
        override fun invoke(): Any {
            return "$TAG logout() : "
        }
    },
    NAVIGATE_TO_SETTINGS {
        override fun invoke(): Any {
            return "$TAG navigateToSettings() : "
        }
    },
    ON_CONFIGURATION_CHANGED {
        override fun invoke(): Any {
            return "$TAG onConfigurationChanged() : "
        }
    },
    /**
     * The only configuration-change text that states a reason, a missing InApp module.
     */
    ON_CONFIGURATION_CHANGED_NO_MODULE {
        override fun invoke(): Any {
            return "$TAG onConfigurationChanged() : InApp module not found."
        }
    },
    ON_CONFIGURATION_CHANGED_ERROR {
        override fun invoke(): Any {
            return "$TAG onConfigurationChanged() : "
        }
    },
    OPT_OUT_TRACKING {
        override fun invoke(): Any {
            return "$TAG optOutTracking() : "
        }
    },
    /**
     * The four push payload constants cover an empty payload, an unsupported push service, an
     * error and a general entry.
     */
    PASS_PUSH_PAYLOAD_EMPTY {
        override fun invoke(): Any {
            return "$TAG passPushPayload() : Payload empty."
        }
    },
    PASS_PUSH_NOT_SUPPORTED {
        override fun invoke(): Any {
            return "$TAG passPusPayload() : Push Service not supported."
        }
    },
    PASS_PUSH_PAYLOAD_ERROR {
        override fun invoke(): Any {
            return "$TAG passPusPayload() : "
        }
    },
    PASS_PUSH_PAYLOAD {
        override fun invoke(): Any {
            return "$TAG passPushPayload() : "
        }
    },
    PASS_PUSH_TOKEN {
        override fun invoke(): Any {
            return "$TAG passPushToken() : "
        }
    },
    /**
     * Carries a fixed reason, as does PASS_PUSH_TOKEN_NOT_SUPPORTED, while PASS_PUSH_TOKEN and
     * PASS_PUSH_TOKEN_ERROR are bare prefixes.
     */
    PASS_PUSH_TOKEN_EMPTY {
        override fun invoke(): Any {
            return "$TAG passPushToken(): token cannot be empty."
        }
    },
    PASS_PUSH_TOKEN_NOT_SUPPORTED {
        override fun invoke(): Any {
            return "$TAG passPushToken() : Push Service Not supported"
        }
    },
    PASS_PUSH_TOKEN_ERROR {
        override fun invoke(): Any {
            return "$TAG passPushToken(): "
        }
    },
    PUSH_PERMISSION_RESPONSE {
        override fun invoke(): Any {
            return "$TAG pushPermissionResponse() : "
        }
    },
    REQUEST_PUSH_PERMISSION {
        override fun invoke(): Any {
            return "$TAG requestPushPermission() : "
        }
    },
    RESET_APP_CONTEXT {
        override fun invoke(): Any {
            return "$TAG resetAppContext() "
        }
    },
    /**
     * States a fixed reason, unlike SELF_HANDLED_CALLBACK in PluginInitLog, which has the same tag
     * and method name but no detail.
     */
    SELF_HANDLED_CALLBACK {
        override fun invoke(): Any {
            return "$TAG selfHandledCallback() : Primary widget no longer supported"
        }
    },
}
