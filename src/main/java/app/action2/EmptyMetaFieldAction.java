/*
 * Provides one shared screen action through INSTANCE; the private constructor stops any other
 * instance from being created.
 */
package app.action2;

public final class EmptyMetaFieldAction extends ScreenBase {
    public static final EmptyMetaFieldAction INSTANCE;

    static {
        EmptyMetaFieldAction action = new EmptyMetaFieldAction();
        INSTANCE = action;
    }

    private EmptyMetaFieldAction() {
        super();
    }
}
