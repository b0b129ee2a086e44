/*
 * Base for one-off database jobs: execute does the work against database and table, which must be
 * set before it runs, and query results are read through the shared cursor with typed getters.
 * Column indexes are cached by name and never cleared, even when the cursor changes, so one
 * handler should read rows of a single column layout. The update helper and deleteRows2 report
 * success only when exactly one row was touched.
 */
package flipboard.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.util.Formatter2;
import flipboard.util.Logger;

import java.util.HashMap;

public abstract class DatabaseHandler {
    protected SQLiteDatabase database;

    protected Cursor cursor;

    protected String table;

    private HashMap<String,Integer> columnIndexCache;

    private int getColumnIndex(String key) {
        if (columnIndexCache == null) {
            columnIndexCache = new HashMap(10, 2);
        }
        Integer index = columnIndexCache.get(key);
        if (index == null) {
            // Throws IllegalArgumentException when the cursor has no column of that name.
            index = cursor.getColumnIndexOrThrow(key);
            columnIndexCache.put(key, index);
            return index;
        } else {
            return index;
        }
    }

    protected abstract void execute();

    protected int insertRow(ContentValues values) {
        long id = database.insert(table, null, values);
        // SQLite returns -1 on failure; this is logged and handed back as the result rather than
        // thrown.
        if (id < 0L) {
            Logger.MAIN.error("FAILED TO INSERT ROW: table=%s, values=%s", table, values);
        }
        // Ids above Integer.MAX_VALUE would wrap when cast to int, so they are rejected.
        if (id > 2147483647L) {
            throw new IllegalArgumentException(Formatter2.format("row id too larger for int: %d", id));
        }
        return (int) id;
    }

    public boolean getBoolean(String key) {
        // Only a stored 1 counts as true; NULL reads as 0 and 2 also yields false.
        return getInt(key) == 1;
    }

    protected void runQuery(String sql, String... args) {
        setCursor(database.rawQuery(sql, args));
    }

    /**
     * Each typed getter checks for NULL first: getString and getBlob then return null and getInt
     * returns 0.
     */
    public String getString(String key) {
        return !cursor.isNull(getColumnIndex(key)) ? cursor.getString(getColumnIndex(key)) : null;
    }

    protected boolean tableExists(String tableName) {
        boolean exists = false;
        // Uses its own cursor, closed before returning, so the shared cursor field is untouched.
        Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
        if (c.getCount() > 0) {
            exists = true;
        }
        c.close();
        return exists;
    }

    protected boolean deleteRows2(String where, String[] args) {
        int rows = database.delete(table, where, args);
        // Zero or several deleted rows are logged and reported as false, though any matched rows
        // are already deleted.
        if (rows != 1) {
            Logger.MAIN.error("FAILED TO DELETE ROW: table=%s, where=%s", table, where);
            return false;
        } else {
            return true;
        }
    }

    public int getInt(String key) {
        return !cursor.isNull(getColumnIndex(key)) ? cursor.getInt(getColumnIndex(key)) : 0;
    }

    public byte[] getBlob(String key) {
        return !cursor.isNull(getColumnIndex(key)) ? cursor.getBlob(getColumnIndex(key)) : null;
    }

    protected boolean updateRows(ContentValues values, String where, String[] args) {
        return database.update(table, values, where, args) == 1;
    }

    protected int deleteRows(String where, String[] args) {
        // Unlike deleteRows2, this returns the raw count and logs nothing, so zero rows is not
        // treated as an error.
        return database.delete(table, where, args);
    }

    void closeCursor() {
        if (cursor != null) {
            cursor.close();
            setCursor(null);
        }
    }

    private void setCursor(Cursor c) {
        // Replacing a live cursor is only logged; the old cursor is not closed here, so
        // closeCursor is the path that releases it.
        if (cursor != null && c != null) {
            Logger.MAIN.error("DatabaseHandler with existing cursor will have cursor overwritten");
        }
        cursor = c;
    }
}
