package entity

import app.event.AccountMeta

// What a logout listener is told: the account that logged out.
class LogoutMeta(val accountMeta: AccountMeta)
