/*
 * Removes every row belonging to one user's uid and logs how many were deleted, along with the
 * user and the table name given to the constructor.
 */
package flipboard.service

/**
 * Deletes all the rows associated with a user.
 */
class UserRowsDeleter(private val manager: FlipboardManager, private val user: UserSession,
                      private val tableName: String) : DatabaseHandler() {
    override fun execute() {
        // The uid is bound as a query parameter to the placeholder, not concatenated into the
        // where clause.
        val deletedRows = deleteRows("uid = ?", arrayOf(user.uid))

        manager.logger.debug("Deleted %d rows for user %s from table %s", deletedRows, user, tableName)
    }
}
