/*
 * Five raw int values held in public static fields, not final, so they are reassignable.
 */
package app.di2;

public abstract class IdResources {
   public static int dividerColor = 2130903049;
   public static int iconTint = 2130903050;
   public static int paddingSize = 2130903056;
   public static int textStyle = 2130903055;
   public static int themeColor = 2130903043;
}
