/*
 * Wraps one tracking notification with a data map and a handling flag. It is either an action
 * (kind 0, with a TrackingEvent payload) or a user-state change (kind 1, with a UserStateEvent
 * payload), and toString picks its format from kind.
 */
package core.notifier;

import core.UserStateEvent;
import datamap.DataMapBuilder;

public final class TrackingData {
    /**
     * 0 means the payload is a TrackingEvent; every other value is printed as a UserStateEvent.
     */
    public int kind;
    public Enum payload;
    public final boolean shouldHandle;
    public final DataMapBuilder data;

    public TrackingData(TrackingEvent trackingEvent, DataMapBuilder dataMapBuilder) {
        // Action records always get shouldHandle set to true.
        this(true, dataMapBuilder);
        this.kind = 0;
        this.payload = trackingEvent;
    }

    public TrackingData(UserStateEvent userStateEvent, boolean shouldHandle, DataMapBuilder dataMapBuilder) {
        this(shouldHandle, dataMapBuilder);
        this.kind = 1;
        this.payload = userStateEvent;
    }

    /**
     * Used alone, this leaves kind at 0 and payload null, so toString prints the action form with
     * a null action.
     */
    public TrackingData(boolean shouldHandle, DataMapBuilder dataMapBuilder) {
        this.shouldHandle = shouldHandle;
        this.data = dataMapBuilder;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "ActionData(action=" + ((TrackingEvent) this.payload) + ", shouldHandleSync=" + this.shouldHandle + ", data=" + this.data + ')';
            default:
                return "UserStateData(state=" + ((UserStateEvent) this.payload) + ", shouldHandleAsync=" + this.shouldHandle + ", data=" + this.data + ')';
        }
    }
}
