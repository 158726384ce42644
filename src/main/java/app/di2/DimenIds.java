package app.di2;

/**
 * Single dimension id, non-final, so any class may reassign it.
 */
public abstract class DimenIds {
   public static int dialogWidth = 2131427421;
}
