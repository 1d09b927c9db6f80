package app.database

// Log texts of failed database writes; the kind picks the write.
class DeleteRunnable(private val owner: Any?, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        1 -> "Core_DbAdapter delete() : deleting the remote configuration row failed"
        2 -> "Core_DbAdapter insert() : inserting the row failed"
        else -> "Core_DbAdapter : database write failed"
    }
}
