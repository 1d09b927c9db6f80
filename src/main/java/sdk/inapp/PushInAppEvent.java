/*
 * In-app event that pairs any given MessageEventType with an InAppPayload; the constructor passes
 * the type up and keeps the payload.
 */
package sdk.inapp;

import model.inapp.InAppEvent;
import model.inapp.MessageEventType;

import sdk.model.InAppPayload;

public final class PushInAppEvent extends InAppEvent {

    public final InAppPayload payload;

    public PushInAppEvent(MessageEventType messageEventType, InAppPayload inAppPayload) {
        super(messageEventType);
        this.payload = inAppPayload;
    }
}
