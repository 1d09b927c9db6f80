/*
 * Provides lazily built log texts for data utility and properties builder methods, each produced
 * only when the constant is invoked.
 */
package app.logs

enum class DataUtilsLog : Function0<Any> {

    DEVICE_ID {
        override fun invoke(): Any {
            return "Core_DataUtils getDeviceId() : "
        }
    },
    /**
     * Same text as DEVICE_ID; the retry case differs only by which constant is passed.
     */
    DEVICE_ID_RETRY {
        override fun invoke(): Any {
            return "Core_DataUtils getDeviceId() : "
        }
    },
    IS_ARRAY_OF {
        override fun invoke(): Any {
            return "Core_DataUtils isArrayOf() : "
        }
    },
    /**
     * The one text here that states a condition, that storage and API calls are disabled.
     */
    WRITE_DATA_POINT {
        override fun invoke(): Any {
            return "Core_DataUtils writeDataPointToStorage(): isStorageAndAPICallEnabled: false"
        }
    },
    GET_ACTIVITIES {
        override fun invoke(): Any {
            return "getActivities() : "
        }
    },
    PUT_ATTR_DATE {
        override fun invoke(): Any {
            return "Core_PropertiesBuilder putAttrDate() "
        }
    },
    PUT_ATTR_LOCATION {
        override fun invoke(): Any {
            return "Core_PropertiesBuilder putAttrLocation() "
        }
    }
}
