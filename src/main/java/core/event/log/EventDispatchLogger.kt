/*
 * Builds a log message for a tracked event only when invoked, with type choosing the output: 0
 * wraps the event's JSON in a LogData record and returns whatever SerializerFactory.serialize
 * yields, while 1, 2 and every other value return text lines that embed the event or its data
 * point.
 */
package core.event.log

import json.JsonHelper
import logging.model.LogData
import model.data.TriggerEventData
import reflection.SerializerFactory
import util.MessageSupplier

internal class EventDispatchLogger(
    private val data: TriggerEventData,
    private val type: Int
) : MessageSupplier {

    // The owner argument is accepted but not kept.
    constructor(owner: Any?, data: TriggerEventData, type: Int) : this(data, type)

    override fun invoke(): Any = when (type) {
        0 -> SerializerFactory.serialize(
            LogData(
                "Event",
                JsonHelper.toJson(TriggerEventData.serializer(), data)
            )
        )
        // Types 1 and 2 print the whole event through its toString, whereas the final branch
        // prints only its dataPoint.
        1 -> "InApp_8.7.1_TriggeredInAppHandler " +
            "showTriggeredInAppIfPossible() : $data"
        2 -> "Core_Notifier onEventTracked() : Even: $data"
        else -> "Core_AnalyticsHandler onEventTracked() :" +
            " Will update last interaction time if required. Datapoint: ${data.dataPoint}"
    }
}
