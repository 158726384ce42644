package app.di2;

/**
 * Each field is a mutable static int; keep names and numbers paired when editing.
 */
public abstract class StringIds {
   public static int emptyText = 2131953773;
   public static int errorText = 2131952024;
   public static int hintText = 2131952067;
   public static int labelText = 2131953751;
   public static int loadingText = 2131953774;
   public static int retryText = 2131954694;
   public static int subtitleText = 2131951966;
   public static int titleText = 2131951953;
}
