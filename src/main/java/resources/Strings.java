package resources;

import com.zenbefen.android.R;

/**
 * Strings of the shell's add-device sheet and plan-limit message.
 */
public abstract class Strings {
    public static int addDeviceTitle = R.string.add_device_title;
    public static int planLimitMessage = R.string.plan_limit_message;
    public static int addRemotelyTitle = R.string.add_device_remotely_title;
    public static int addRemotelyDescription = R.string.add_device_remotely_description;
    public static int deviceProvisioningAdd = R.string.add_device_remotely_icon;
    public static int manualActivationTitle = R.string.add_device_activation_title;
    public static int manualActivationDescription = R.string.add_device_activation_description;
    public static int manualActivation = R.string.add_device_activation_icon;
}
