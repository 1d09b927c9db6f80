/*
 * One function object with a kind selector bundles several unrelated callbacks, each casting
 * receiver and the call argument to the types its branch expects. Kinds 1 to 3 fill a
 * DataMapBuilder with an event's, an attribute's or a session's fields under fixed keys. Kind 0
 * drops a finished job from its handler's runningJobs, and kind 4 resumes a coroutine
 * continuation. Kinds 6 and 8 describe one descriptor element, and the default stores a token in a
 * StateHolder. Branches returning Unit act only through side effects.
 */
package app.tasks

import json.JsonUtils

import inapp.util.SdkStarter

import model.Attribute
import sdk.Event

import model.UserSession

import datamap.DataMapBuilder


import utils.AttributeUtils

import net.valroza.TaskHandler

import reflection.SerializerFactory

import state.StateHolder
import state.StateLog


import kotlin.coroutines.Continuation


import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor

import org.json.JSONObject


class BuildDataMapLambda(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                // Matches the completion call in CompleteRunnable, which passes the RenderEvent
                // after its runnable returns; the job is logged and then removed by its tag.
                val job = value as RenderEvent
                val handler = receiver as TaskHandler;
                handler.logger.log(message = JobLog(handler, job, 2))
                handler.runningJobs.remove(job.tag)
                return Unit
            }
            1 -> {
                val dataMap = value as DataMapBuilder
                val event = receiver as Event;
                // Each put passes the value first and its key second; the attributes go in twice,
                // raw and after JsonUtils.transform.
                dataMap.put(event.name, "eventName")
                dataMap.put(event.attributes, "eventAttributes")
                dataMap.put(JsonUtils.transform(event.attributes), "eventAttributeTransformed")
                dataMap.put(event.isInteractive, "isInteractive");
                dataMap.put(JSONObject(event.dataPoint), "datapoint");
                return Unit
            }
            2 -> {
                val dataMap = value as DataMapBuilder
                val deviceAttribute = receiver as Attribute
                dataMap.put(deviceAttribute.name, "name")
                dataMap.put(deviceAttribute.value, "value")
                // The datatype is derived from the same value stored under "value".
                dataMap.put(AttributeUtils.getDataType(deviceAttribute.value), "datatype")
                return Unit
            }
            3 -> {
                val dataMap = value as DataMapBuilder
                val session = receiver as UserSession;
                dataMap.put(session.sessionId, "sessionId")
                dataMap.put(session.startTime, "startTime")
                // source is added only when SerializerFactory returns non-null, so the key may be
                // absent.
                SerializerFactory.serialize(session.source)?.let { dataMap.put(it, "source") };
                return Unit
            }
            4 -> {
                val e = value as Throwable?
                (receiver as Continuation<Unit>).resumeWith(result = Result.success(Unit))
                return Unit
            }
            5 -> {
                // It called a synthetic of a library that the published libraries lack; nothing
                // builds this kind.
                val e = value as Throwable?
                return Unit;
            }
            6 -> {
                // Formats element i as "<name>: <serial name of its descriptor>".
                val i = (value as Number).toInt()
                val descriptor = receiver as SerialDescriptor
                return descriptor.getElementName(i) + ": " + descriptor.getElementDescriptor(i).serialName;
            }
            7 -> {
                // Adds no elements to the builder.
                val builder = value as ClassSerialDescriptorBuilder;
                return Unit
            }
            8 -> {
                val i = (value as Number).toInt()
                // Same "<name>: <serial name>" format.
                val descriptor = receiver as SerialDescriptor
                return descriptor.getElementName(i) + ": " + descriptor.getElementDescriptor(i).serialName;
            }
            else -> {
                val token = value as String
                val holder = receiver as StateHolder;
                holder.sdkInstance.logger.log(4, message = StateLog(holder, 2))
                // The token is stored before the enable check, so it is kept even when SdkStarter
                // is disabled; only when it is enabled is enabledState set to true and countState
                // reset to 0.
                holder.token = token
                if (SdkStarter.isEnabled) {
                    holder.enabledState.emit(true);
                    holder.countState.emit(0)
                }
                return Unit;
            }
        }
    }
}
