package app.di2;

import com.zenbefen.android.R;

/**
 * The lists of provisioning's configuration: name filters of the boards looked for, and the cloud
 * hosts a board is given with the firmware versions from which each applies.
 */
public abstract class StringArrays {
    public static int scan_filters = R.array.scan_filters;
    public static int scan_extra_filters = R.array.scan_extra_filters;
    public static int server_hosts = R.array.server_hosts;
    public static int server_versions = R.array.server_versions;
}
