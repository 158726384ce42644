package ids;

import com.zenbefen.android.R;

/**
 * Ids of the options of the shell's add-device sheet.
 */
public abstract class IdRes {
    public static int addRemotely = R.id.add_device_remotely;
    public static int manualActivation = R.id.add_device_manual_activation;
}
