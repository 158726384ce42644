package app.di2;

/**
 * Single dimension id, non-final, so any class may reassign it.
 */
public abstract class DimenIds {
   /** The server port (an integer resource; this build numbers that type apart from 0x7f0b). */
   public static int dialogWidth = com.zenbefen.android.R.integer.server_port;
}
