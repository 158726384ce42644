package app.res.ids3;

/**
 * These fields are mutable statics rather than constants, so every read happens at runtime.
 */
public abstract class LayoutIds {
    public static int layoutId01 = 2131558983;
    public static int layoutId02 = 2131559056;
    public static int layoutId03 = 2131559057;
    public static int layoutId04 = 2131559058;
    public static int layoutId05 = 2131559059;
}
