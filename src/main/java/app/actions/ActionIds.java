package app.actions;

/** Ids of action rows in the settings lists (the header image's "add image" row). */
public final class ActionIds {
    public static int add = com.zenbefen.android.R.id.image_add_row;
}
