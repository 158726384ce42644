/*
 * Two icon values kept as raw ints in public static fields that are not final.
 */
package app.di2;

public abstract class IconIds {
   public static int iconEnd = 2131231169;
   public static int iconStart = 2131230942;
}
