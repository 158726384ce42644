package ids;

import com.zenbefen.android.R;

/**
 * Ids of the options of the add-device sheet.
 */
public abstract class OptionIds {
    public static int wifi = R.id.add_device_wifi;
    public static int qr = R.id.add_device_qr;
    public static int manual = R.id.add_device_manual;
    public static int quickStart = R.id.add_device_quick_start;
}
