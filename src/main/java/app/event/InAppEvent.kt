package app.event

import sdk.model.InAppPayload

// An action on a self-handled in-app (impression, click, dismiss), reported by the app.
class InAppEvent(
    val accountMeta: AccountMeta,
    val action: InAppAction,
    val payload: InAppPayload,
    val widgetId: Int
)
