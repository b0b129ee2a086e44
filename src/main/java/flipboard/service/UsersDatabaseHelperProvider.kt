/*
 * Builds a new users database helper on each call. It passes the magazines table definition as
 * tableName, version 10 for both version values, and a fixed file name.
 */
package flipboard.service

internal class UsersDatabaseHelperProvider(private val manager: FlipboardManager) : () -> UsersDatabaseHelper {

    override fun invoke(): UsersDatabaseHelper {
        return UsersDatabaseHelper(
            owner = this,
            tableName = "magazines(id INTEGER PRIMARY KEY, uid TEXT, contributor INTEGER, descriptor BLOB)",
            version = 10,
            context = manager.appContext,
            name = "users-v6.db",
            factory = null,
            dbVersion = 10
        )
    }
}
