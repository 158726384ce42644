/*
 * Single-method callback that receives a SqliteDatabase to act on.
 */
package app.action;

import app.db.sqlite.SqliteDatabase;

public interface ActionCallback {
    void handle(SqliteDatabase db);
}
