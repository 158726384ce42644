/*
 * Abstract action with immutable kind and level values; subclasses supply execute, which runs
 * against a SqliteDatabase.
 */
package app.action;

import app.db.sqlite.SqliteDatabase;

public abstract class BaseAction {

    public final int kind;
    public final int level;

    public BaseAction(int kind, int level) {
        this.kind = kind;
        this.level = level;
    }

    public abstract void execute(SqliteDatabase db);
}
