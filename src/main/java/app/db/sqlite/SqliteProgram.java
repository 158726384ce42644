/*
 * Prepared statement that can also run an insert, or an update or delete.
 */
package app.db.sqlite;

public interface SqliteProgram
    extends SqliteStatement {

    long executeInsert();

    int executeUpdateDelete();
}
