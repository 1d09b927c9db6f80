/*
 * In-app event that pairs a MessageEventType chosen by the caller with its InAppPayload; the type
 * goes to InAppEvent and the payload is stored here.
 */
package sdk.inapp;

import model.inapp.InAppEvent;
import model.inapp.MessageEventType;

import sdk.model.InAppPayload;

public final class CustomActionEvent extends InAppEvent {

    public final InAppPayload payload;

    public CustomActionEvent(MessageEventType messageEventType, InAppPayload inAppPayload) {
        super(messageEventType);
        this.payload = inAppPayload;
    }
}
