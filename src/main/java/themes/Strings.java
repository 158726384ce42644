/*
 * Names the string ids that the provisioning error screens use, each copied from R.string when the
 * class is initialized. The fields run in groups of a title, a message and one or more action
 * labels, but only their order and names link them: nothing in the class ties a message or an
 * action to a title.
 */
package themes;

import com.zenbefen.android.R;

/**
 * Texts of the provisioning error screens: titles, messages and the labels of their actions. Like
 * the other holders, the fields hold the ids of the app's string resources and are not final.
 */
public abstract class Strings {
    public static int vendorErrorTitle = R.string.prov_error_vendor_title;
    public static int vendorErrorMessage = R.string.prov_error_vendor_message;
    public static int contactSupportAction = R.string.prov_action_contact_support;
    public static int serverErrorTitle = R.string.prov_error_server_title;
    public static int networkErrorTitle = R.string.prov_error_network_title;
    public static int networkErrorMessage = R.string.prov_error_network_message;
    public static int manualConnectAction = R.string.prov_action_manual_connect;
    public static int firmwareErrorTitle = R.string.prov_error_firmware_title;
    public static int firmwareErrorMessage = R.string.prov_error_firmware_message;
    /**
     * firmwareRetryAction, retryAction and tryAgainAction are three different strings, so swapping
     * one field for another changes the shown label even where the meaning is close.
     */
    public static int firmwareRetryAction = R.string.prov_action_firmware_retry;
    public static int provisioningErrorTitle = R.string.prov_error_title;
    public static int searchErrorMessage = R.string.prov_error_search_message;
    public static int searchTimeoutTitle = R.string.prov_error_search_timeout_title;
    public static int retryAction = R.string.prov_action_retry;
    public static int genericErrorTitle = R.string.prov_error_generic_title;
    public static int genericErrorMessage = R.string.prov_error_generic_message;
    /**
     * closeAction and backAction stand apart, with no title or message beside them.
     */
    public static int closeAction = R.string.prov_action_close;
    public static int backAction = R.string.prov_action_back;
    public static int configurationErrorTitle = R.string.prov_error_configuration_title;
    public static int configurationErrorMessage = R.string.prov_error_configuration_message;
    public static int tryAgainAction = R.string.prov_action_try_again;
    public static int restartErrorMessage = R.string.prov_error_restart_message;
    public static int restartAction = R.string.prov_action_restart;
}
