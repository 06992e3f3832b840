/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (the served SQLCipher is native
 * only): the unchecked database error the app catches, a subtype of android.database.SQLException
 * as in the library.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }
}
