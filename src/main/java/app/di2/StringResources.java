package app.di2;

import com.zenbefen.android.R;

/**
 * The texts of provisioning's configuration: the name prefix of the boards' access points and
 * Bluetooth names, and the vendor a board must report.
 */
public abstract class StringResources {
    public static int hardware_name = R.string.hardware_name;
    public static int verification_text = R.string.verification_text;
}
