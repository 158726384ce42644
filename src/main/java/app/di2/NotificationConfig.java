package app.di2;

import com.zenbefen.android.R;

/**
 * Illustrations of the provisioning screens.
 */
public abstract class NotificationConfig {
    public static int start_screen = R.drawable.provisioning_start;
}
