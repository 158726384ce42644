package ids;

import com.zenbefen.android.R;

/**
 * Ids of the options of the shell's add-device sheet: the same ids as the Wi-Fi and QR options of
 * the main shell's sheet ({@link OptionIds}), which hands its choice to the base's handler.
 */
public abstract class IdRes {
    public static int addRemotely = R.id.add_device_wifi;
    public static int manualActivation = R.id.add_device_qr;
}
