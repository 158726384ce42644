/*
 * Abstraction over a SQLite database connection covering transactions, raw and bound SQL
 * execution, queries that return Android cursors, and updates that take a conflict algorithm.
 * compileStatement yields SqliteProgram statements, which are Closeable like the database itself.
 * Whoever obtains an instance owns it and releases it with close.
 */
package app.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase
    extends Closeable {

    void beginTransaction();

    void destroy();

    void endTransaction();

    void execSql(final String query);

    void execSqlWithArgs(final String query, final Object[] bindArgs);

    List getAttachedDbs();

    String getPath();

    boolean inTransaction();

    boolean isOpen();

    boolean isWriteAheadLoggingEnabled();

    SqliteProgram compileStatement(String query);

    Cursor query(SupportSQLiteQuery query, CancellationSignal signal);

    Cursor rawQuery(String query);

    Cursor rawQueryWithArgs(SupportSQLiteQuery query);

    void setTransactionSuccessful();
    
    int update(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);
}
