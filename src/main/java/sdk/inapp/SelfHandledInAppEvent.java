/*
 * In-app event whose type is always INAPP_SELF_HANDLED_AVAILABLE; besides its InAppPayload it
 * carries an AccountMeta, both set once by the constructor.
 */
package sdk.inapp;

import app.event.AccountMeta;

import model.inapp.InAppEvent;
import model.inapp.MessageEventType;

import sdk.model.InAppPayload;

public final class SelfHandledInAppEvent extends InAppEvent {

    public final AccountMeta meta;

    public final InAppPayload payload;

    public SelfHandledInAppEvent(AccountMeta accountMeta, InAppPayload inAppPayload) {
        super(MessageEventType.INAPP_SELF_HANDLED_AVAILABLE);
        this.meta = accountMeta;
        this.payload = inAppPayload;
    }
}
