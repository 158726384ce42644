package app.automation.state.kind;

/**
 * The kinds of trigger condition rows, as the ids of the rows in the condition list. Like the other
 * holders, the fields hold ids of the app's R class and are not final. A colour stream's "like"
 * rows take the ids of the text ones: the editor selects both by the same condition id.
 */
public abstract class ItemKind {
    public static int OFF = com.zenbefen.android.R.id.condition_off;
    public static int ON = com.zenbefen.android.R.id.condition_on;
    public static int LIKE = com.zenbefen.android.R.id.condition_like;
    public static int NOT_LIKE = com.zenbefen.android.R.id.condition_not_like;
    public static int LIKE_COLOR = com.zenbefen.android.R.id.condition_like;
    public static int NOT_LIKE_COLOR = com.zenbefen.android.R.id.condition_not_like;
    public static int CHANGED = com.zenbefen.android.R.id.condition_changed;
    public static int EQUAL = com.zenbefen.android.R.id.condition_equal;
    public static int NOT_EQUAL = com.zenbefen.android.R.id.condition_not_equal;
    public static int GREATER_THAN = com.zenbefen.android.R.id.condition_greater_than;
    public static int GREATER_THAN_OR_EQUAL = com.zenbefen.android.R.id.condition_greater_than_or_equal;
    public static int LESSER_THAN = com.zenbefen.android.R.id.condition_lesser_than;
    public static int LESSER_THAN_OR_EQUAL = com.zenbefen.android.R.id.condition_lesser_than_or_equal;
    public static int BETWEEN = com.zenbefen.android.R.id.condition_between;
    public static int NOT_BETWEEN = com.zenbefen.android.R.id.condition_not_between;
}
