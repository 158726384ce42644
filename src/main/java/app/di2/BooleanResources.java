package app.di2;

import com.zenbefen.android.R;

/**
 * The switches of provisioning's configuration (res/values/provisioning_config.xml). Like the
 * other holders, the fields hold resource ids and are not final.
 */
public abstract class BooleanResources {
    public static int has_hardware_name = R.bool.has_hardware_name;
    public static int has_scan_filters = R.bool.has_scan_filters;
    public static int has_scan_extra_filters = R.bool.has_scan_extra_filters;
    public static int has_verification_text = R.bool.has_verification_text;
    public static int resolve_board_name = R.bool.resolve_board_name;
}
