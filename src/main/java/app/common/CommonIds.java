package app.common;

/** Ids of rows that several settings lists share (the image widget's "add image" row). */
public final class CommonIds {
    public static int list_item_add_picture = com.zenbefen.android.R.id.image_add_row;
}
