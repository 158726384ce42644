/*
 * Exposes one shared, stateless screen action through INSTANCE, built once during class
 * initialization; no other instance can be created.
 */
package app.action2;

public final class ShowMetaFieldListAction extends ScreenBase {
    public static final ShowMetaFieldListAction INSTANCE;

    static {
        ShowMetaFieldListAction action = new ShowMetaFieldListAction();
        INSTANCE = action;
    }

    private ShowMetaFieldListAction() {
        super();
    }
}
