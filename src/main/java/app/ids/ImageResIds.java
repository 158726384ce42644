package app.ids;

// Drawable resource ids.
public abstract class ImageResIds {

    /**
     * Non-final, so callers read this field at run time instead of inlining a constant.
     */
    public static int drawable7f0801b0 = 2131231152;

}
