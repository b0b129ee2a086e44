/*
 * SQLite helper for the users database. onCreate builds the current schema: the table described by
 * tableName, plus accounts, sections and userstate. onUpgrade brings an older file forward based
 * only on its old version. Each branch applies every change from that version onward, so branches
 * repeat one another's tail and all end by dropping the boards table.
 */
package flipboard.service

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import flipboard.util.reportException
import flipboard.util.Logger

class UsersDatabaseHelper internal constructor(
    private val owner: UsersDatabaseHelperProvider,
    private val tableName: String,
    private val version: Int,
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    dbVersion: Int
) : SQLiteOpenHelper(context, name, factory, dbVersion) {

    override fun onCreate(db: SQLiteDatabase) {
        // tableName carries the table name and its column list together, so the string is pasted
        // into CREATE TABLE unchanged.
        db.execSQL("CREATE TABLE $tableName")
        // metaData and descriptor are the columns that upgrades add, so new installs get them here
        // directly.
        db.execSQL("CREATE TABLE accounts(id INTEGER PRIMARY KEY," +
                " uid TEXT, service TEXT, serviceId TEXT, name TEXT," +
                " screenName TEXT, email TEXT, image TEXT, profile TEXT," +
                " metaData BLOB, descriptor BLOB)")
        db.execSQL("CREATE TABLE sections(id INTEGER PRIMARY KEY," +
                " uid TEXT, service TEXT, sectionId TEXT, remoteId TEXT," +
                " title TEXT, image TEXT, private BOOL, unreadRemoteId TEXT," +
                " items BLOB, tocItem BLOB, pos INTEGER DEFAULT 0," +
                " metaData BLOB, descriptor BLOB)")
        // syncNeeded and lastRefresh start at 0 for new rows.
        db.execSQL("CREATE TABLE userstate(id INTEGER PRIMARY KEY," +
                " uid TEXT, state BLOB, syncNeeded INTEGER DEFAULT 0," +
                " lastRefresh INTEGER DEFAULT 0)")
    }

    /**
     * newVersion is ignored, and each branch must reach the full schema alone. A schema change
     * therefore belongs in onCreate and in every branch older than it. Old versions not listed,
     * such as 3 or 10, change nothing.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (oldVersion) {
            // From 4: adds metaData to sections and accounts, then runs the same steps as the 5
            // branch.
            4 -> {
                db.execSQL("ALTER TABLE sections ADD COLUMN metaData BLOB")
                db.execSQL("ALTER TABLE accounts ADD COLUMN metaData BLOB")
                Logger.MAIN.info("Added metaData BLOBs to accounts and sections")
                db.execSQL("ALTER TABLE sections ADD COLUMN descriptor BLOB")
                Logger.MAIN.info("Added descriptor to sections")
                db.execSQL("ALTER TABLE accounts ADD COLUMN descriptor BLOB")
                Logger.MAIN.info("Added descriptor to accounts")
                // An SQLException here is reported and the upgrade goes on, so the boards drop
                // still runs.
                try {
                    // IF NOT EXISTS keeps an existing table from failing this step.
                    db.execSQL("CREATE TABLE IF NOT EXISTS $tableName")
                    Logger.MAIN.info("Added magazines table")
                } catch (e: SQLException) {
                    reportException(e)
                }
                db.execSQL("DROP TABLE IF EXISTS boards")
            }
            // From 5: adds the sections descriptor column, then the steps of the 6 branch.
            5 -> {
                db.execSQL("ALTER TABLE sections ADD COLUMN descriptor BLOB")
                Logger.MAIN.info("Added descriptor to sections")
                db.execSQL("ALTER TABLE accounts ADD COLUMN descriptor BLOB")
                Logger.MAIN.info("Added descriptor to accounts")
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS $tableName")
                    Logger.MAIN.info("Added magazines table")
                } catch (e: SQLException) {
                    reportException(e)
                }
                db.execSQL("DROP TABLE IF EXISTS boards")
            }
            // From 6: only the accounts descriptor column is new, then the steps of the 7 branch.
            6 -> {
                db.execSQL("ALTER TABLE accounts ADD COLUMN descriptor BLOB")
                Logger.MAIN.info("Added descriptor to accounts")
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS $tableName")
                    Logger.MAIN.info("Added magazines table")
                } catch (e: SQLException) {
                    reportException(e)
                }
                db.execSQL("DROP TABLE IF EXISTS boards")
            }
            // From 7: creates the table from tableName and drops boards.
            7 -> {
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS $tableName")
                    Logger.MAIN.info("Added magazines table")
                } catch (e: SQLException) {
                    reportException(e)
                }
                db.execSQL("DROP TABLE IF EXISTS boards")
            }
            // 8 and 9 only need boards gone; IF EXISTS keeps this from failing when it already is.
            8, 9 -> db.execSQL("DROP TABLE IF EXISTS boards")
        }
    }
}
