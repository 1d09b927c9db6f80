/*
 * Logout event data; its payload must be an AccountMeta or null, because toString casts it.
 */
package model.user;

import app.event.AccountMeta;

public final class LogoutData extends BaseEventData {
    public LogoutData(Object data) {
        super(data);
    }

    @Override
    public final String toString() {
        return "LogoutData(accountMeta=" + (AccountMeta) this.data + ")";
    }
}
