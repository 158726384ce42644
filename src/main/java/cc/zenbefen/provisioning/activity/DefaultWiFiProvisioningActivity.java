/*
 * Runs a step-by-step Wi-Fi device provisioning flow. It picks a first step from the hardware
 * options and resource flags, then swaps screen fragments into one container, keyed by a screen
 * name kept in currentScreen. Status ids from the provisioning manager and action ids from
 * fragments move the flow from screen to screen. Each scan step first passes a location permission
 * or location-service check, and a granted permission resumes the flow from whatever screen was
 * current. Network selection and scan results fill the shared server and IP config that configure
 * later reads, while reconnectMode decides whether status 24 completes the flow or offers a
 * firmware update.
 */
package cc.zenbefen.provisioning.activity;

import provisioning.ArrayIds;
import provisioning.FeatureFlags;
import provisioning.FragmentAnimations;
import provisioning.StringIds;
import provisioning.UpdateCapableState;
import provisioning.ViewIds;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import base.BaseProvisioningActivity;

import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

import fragments.DefaultErrorFragment;
import fragments.ErrorMessageFragment;
import fragments.FirmwareUpdateAvailableFragment;
import fragments.FirmwareUpdateFailureFragment;
import fragments.FirmwareUpdateProgressFragment;
import fragments.FirmwareUpdateSentFragment;
import fragments.FirmwareUpdateSuccessFragment;
import fragments.HardwareConfigurationFragment;
import fragments.HardwareConnectionFragment;
import fragments.HardwareReconnectFragment;
import fragments.HardwareSelectFragment;
import fragments.ManualConnectionFragment;
import fragments.NetworkSelectFragment;
import fragments.PermissionsFragment;
import fragments.ProvisioningActionListener;
import fragments.StaticIpErrorFragment;
import fragments.SuccessFragment;

import scan.FragmentActionListener;
import scan.ScanFragment;

import com.zenbefen.android.utils.icons.Icons;

import permissions.PermissionChecker;
import state.ProvisioningState;
import dialogs.PermissionRationale;

public class DefaultWiFiProvisioningActivity extends BaseProvisioningActivity implements ProvisioningActionListener, FragmentActionListener {

    /**
     * Starts at 0 and becomes 1 only when onHardwareReconnected finds the manager not configured.
     * Only status 24 in onStatusChanged reads it, and restart and showDefaultError set it back to
     * 0.
     */
    private int reconnectMode = 0;

    @Override
    protected final void startApScan() {
        // The scan step is recorded before the checks. If location has to be turned on first,
        // onLocationEnabled passes through showProvisioningStep, and case 3 there adds the same AP
        // scan fragment.
        setScanStep(3);
        // The fragment is added only when the check passes; otherwise the check has already
        // started a permission request or a location-enable request.
        if (checkLocationPermissions()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(createApScanFragment(), "ap_scan")
                    .setCustomAnimations(FragmentAnimations.enterAnim, FragmentAnimations.exitAnim)
                    .h();
        }
    }

    /**
     * Picks the first provisioning step from the hardware options and the resource flags
     * and shows it.
     */
    @Override
    protected final void startProvisioning() {
        final Resources resources = getResources();
        final ProvisioningManager manager = getProvisioningManager();

        // Preference order is hardware select, then network select, then hardware scan, and each
        // of the first two needs both the manager option and the resource flag. For example,
        // hardwareSelect false and networkSelect true with its flag on gives step 1. Steps 0 and 1
        // only need location turned on, while step 2 runs the full permission check.
        if (manager.getOptions().hardwareSelect && resources.getBoolean(FeatureFlags.provisioning_hardware_select_enabled)) {
            setScanStep(0);

            // Returning early keeps the recorded scan step, so onLocationEnabled later resumes
            // exactly this step.
            if (!isLocationEnabled()) {
                requestLocationEnable();
                return;
            }
        } else if (manager.getOptions().networkSelect && resources.getBoolean(FeatureFlags.provisioning_network_scan_enabled)) {
            setScanStep(1);

            if (!isLocationEnabled()) {
                requestLocationEnable();
                return;
            }
        } else { /* Hardware scan */
            setScanStep(2);
            if (!checkLocationPermissions()) {
                return;
            }
        }

        showProvisioningStep();
    }

    /**
     * Maps the stored scan step to an action. Steps 0 and 1 start a device or network search in
     * the manager, and steps 2 and 3 add a scan fragment tagged "hw_scan" or "ap_scan". Any other
     * step value does nothing.
     */
    private void showProvisioningStep() {
        switch (getScanStep()) {
            case 0:
                getProvisioningManager().startDeviceSearch(getResources().getString(StringIds.provisioning_device));
                break;
            case 1: {
                getProvisioningManager().startNetworkSearch(getResources().getStringArray(ArrayIds.scan_network_types));
                break;
            }
            case 2: {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(createHardwareScanFragment(), "hw_scan")
                        .setCustomAnimations(FragmentAnimations.enterAnim, FragmentAnimations.exitAnim)
                        .h();
                break;
            }
            case 3: {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(createApScanFragment(), "ap_scan")
                        .setCustomAnimations(FragmentAnimations.enterAnim, FragmentAnimations.exitAnim)
                        .h();
                break;
            }
        }
    }

    @Override
    protected void onLocationEnabled() {
        // Resumes at the step chosen earlier without repeating the option and permission checks
        // from startProvisioning.
        showProvisioningStep();
    }

    protected Fragment createHardwareScanFragment() {
        // The scan type "hardware" is what onScanResult matches in order to connect to the chosen
        // hardware network.
        return ScanFragment.newHardwareScan("hardware", getString(StringIds.scan_hardware_title), getHardwareSsidPrefix(), getHardwareSsidFilter());
    }

    /**
     * Chooses one of four ScanFragment factories from two conditions: whether the network-scan
     * flag is on, which adds the network types, and whether a connected SSID is known and the
     * board reports Wi-Fi scan support, which adds that SSID. For example, flag off, SSID "home"
     * and boardInfo null gives plain newInstance. Every variant uses type "network", which
     * onScanResult routes to updateNetworkSelect.
     */
    protected Fragment createApScanFragment() {
        final Resources resources = getResources();

        final String ssid = getProvisioningManager().getConnectedSsid();
        BoardInfo boardInfo = getBoardInfo();

        if (resources.getBoolean(FeatureFlags.provisioning_network_scan_enabled)) {
            if (ssid != null && boardInfo != null && boardInfo.isWifiScanSupported()) {
                return ScanFragment.newInstanceWithTypesAndSsid("network", getString(StringIds.scan_network_title),
                        getString(StringIds.scan_network_hint),
                        resources.getStringArray(ArrayIds.scan_network_types),
                        ssid);
            } else {
                return ScanFragment.newInstanceWithTypes("network", getString(StringIds.scan_network_title),
                        getString(StringIds.scan_network_hint),
                        resources.getStringArray(ArrayIds.scan_network_types));
            }
        } else { /* Network scan disabled */
            if (ssid != null && boardInfo != null && boardInfo.isWifiScanSupported()) {
                return ScanFragment.newInstanceWithSsid("network", getString(StringIds.scan_network_title),
                        getString(StringIds.scan_network_hint), ssid);
            } else {
                return ScanFragment.newInstance("network", getString(StringIds.scan_network_title),
                        getString(StringIds.scan_network_hint));
            }
        }
    }

    @Override
    protected String getStartScreen() {
        // A null checker counts as granted, so the flow then starts on network selection.
        PermissionChecker permissionChecker = getPermissionChecker();
        if (permissionChecker != null && !permissionChecker.isGranted()) {
            return "welcome_permissions";
        }
        return "network_select";
    }

    @Override
    protected void restart() {
        // The parent resets first, and then reconnectMode is cleared so that a later status 24
        // offers a firmware update instead of completing.
        super.restart();
        reconnectMode = 0;
        showScreen(getStartScreen());
    }

    /**
     * Checks if permissions necessary for the provisioning flow are granted.
     * Requests the missing ones (or shows the rationale) and checks that location is turned on.
     *
     * @return <tt>true</tt> if permissions are granted and the flow can continue and <tt>false</tt>
     * if they are not and a permission check is made.
     */
    protected boolean checkLocationPermissions() {
        // Without a checker, or with all permissions granted, only the location-service check
        // below runs, and only on Android 6 and later.
        PermissionChecker permissionChecker = getPermissionChecker();

        if (permissionChecker != null && !permissionChecker.isGranted()) {
            String[] permissions = permissionChecker.getRequiredPermissions();

            // An empty required list is treated as granted even though isGranted reported
            // otherwise, and the location-service check is skipped in that case.
            if (permissions.length == 0) {
                //nothing to grant
                return true;
            }

            // When no rationale is shown the permissions are requested directly. When a rationale
            // is shown, confirming it reaches requestLocationPermissions through
            // onDialogConfirmed. The request code is 101 for exactly two permissions and 102 for
            // any other count, and onRequestPermissionsResult accepts both.
            if (!PermissionRationale.showIfNeeded("rationale_provisioning_location", this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, (permissions.length == 2) ? 101 : 102);
            }
            // False in both branches; the flow continues from onRequestPermissionsResult once the
            // user answers.
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //since Android 6 location has to be turned on as well
            if (!(isLocationEnabled())) {
                // Returns false after asking for location to be turned on; onLocationEnabled then
                // shows the recorded scan step.
                requestLocationEnable();

                return false;
            }
        }

        return true;
    }

    @Override
    public void onDialogConfirmed(String tag) {
        // The tag matches the one passed to PermissionRationale in checkLocationPermissions and
        // onShowPermissionRationale; any other dialog is handled by the parent.
        if (TextUtils.equals(tag, "rationale_provisioning_location")) {
            requestLocationPermissions();
        } else {
            super.onDialogConfirmed(tag);
        }
    }

    @Override
    public void onReconnect() {
        // Replaces the IP config with a fresh IPConfig before any reconnect attempt, so earlier
        // static settings are not reused.
        getIpConfig().set(new IPConfig());

        ProvisioningManager manager = getProvisioningManager();

        WifiManager wifiManager = manager.getWifiManager();
        // Without a WifiManager the user goes back to choosing hardware.
        if (wifiManager == null) {
            showScreen("hardware_select");
        } else {
            WifiInfo info = wifiManager.getConnectionInfo();
            String currentSSID = manager.getHardwareSsid();
            // Reconnects only while the phone's current SSID exactly equals the stored hardware
            // SSID; TextUtils.equals treats two nulls as equal. Any other network sends the user
            // back to hardware selection.
            if (info != null && TextUtils.equals(info.getSSID(), currentSSID)) {
                manager.reconnect(getServerConfig());
            } else {
                showScreen("hardware_select");
            }
        }
    }

    @Override
    public void onHardwareReconnected() {
        ProvisioningManager manager = getProvisioningManager();
        // When already configured, the flow completes with the value from canSkipFirmwareUpdate if
        // the state is update-capable, and with false otherwise. Otherwise it enters reconnect
        // mode, so that status 24 later completes directly.
        if (manager.isConfigured()) {
            boolean toUpdate = false;
            ProvisioningState state = getProvisioningState();
            if (state instanceof UpdateCapableState) {
                BoardInfo info = getBoardInfo();
                toUpdate = ((UpdateCapableState) getProvisioningState()).canSkipFirmwareUpdate(info);
            }
            manager.complete(toUpdate);
        } else {
            reconnectMode = 1;
            showScreen("hardware_reconnect");
        }
    }

    @Override
    protected boolean usesDefaultErrorScreens() {
        return true;
    }

    /**
     * Called from onRequestPermissionsResult. Should be called when user grants required permissions.
     */
    private void resumeAfterPermission() {
        // Clears the pending request first, then continues according to the current screen. The
        // welcome screen moves on to network select, network select re-runs selection with the
        // stored choice, and hardware select re-runs selectHardware. Any other screen only has its
        // pending request cleared.
        getProvisioningManager().setPendingRequest(null);
        switch (currentScreen) {
            case "welcome_permissions": {
                showScreen("network_select");
                break;
            }
            case "network_select": {
                selectNetwork(getProvisioningManager().getNetworkSelection());
                break;
            }
            case "hardware_select": {
                selectHardware();
                break;
            }
        }
    }

    private void showScreen(String screen) {
        // The name is stored before the switch so that onBackPressed, onCancel,
        // onPrepareOptionsMenu and resumeAfterPermission see the new screen. A name with no case
        // only changes currentScreen and refreshes the menu.
        currentScreen = screen;

        switch (screen) {
            case "network_select": {
                setTitle(StringIds.title_network_select);

                // Preselects the last saved SSID; onNetworkSelected saves an SSID only for
                // non-temporary networks.
                String defaultSSID = getProvisioningState().networks.getLastSsid();

                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        NetworkSelectFragment.newInstance(defaultSSID, null, getIpConfig(), getBoardInfo()),
                        "NetworkSelect").h();
                break;
            }
            case "hardware_select": {
                setTitle(StringIds.title_hw_selection);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        HardwareSelectFragment.newInstance(getHardwareList(), getHardwareSelection(), false),
                        "HardwareSelect").h();
                break;
            }
            case "success": {
                setTitle(StringIds.title_network_connection);
                // Stops provisioning and leaves the manager active only if the activity is
                // currently resumed.
                stopProvisioning();
                getProvisioningManager().setActive(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);

                // A temporary network is cleared once here, and the flag is reset so that it is
                // not cleared again.
                if (temporaryNetwork) {
                    clearTemporaryNetwork();
                    temporaryNetwork = false;
                }

                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        SuccessFragment.newInstance(getDeviceName(), getDeviceInfo(), getAppearance()),
                        "Success").h();
                break;
            }
            // No fragment is placed for this name; the error fragments come from showDefaultError
            // and onAction, which set currentScreen themselves.
            case "error": {
                setTitle(StringIds.title_error);
                getProvisioningManager().setActive(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                break;
            }
            case "error_static": {
                setTitle(StringIds.title_error);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        StaticIpErrorFragment.newInstance(getAppearance()),
                        "StaticIPError").h();
                break;
            }
            case "hardware_config": {
                setTitle(StringIds.title_network_connection);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        HardwareConfigurationFragment.newInstance(getAppearance()),
                        "HardwareConfiguration").h();
                break;
            }
            case "hardware_connect": {
                setTitle(StringIds.title_hw_connect);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        HardwareConnectionFragment.newInstance(getAppearance()),
                        "HardwareConnection").h();
                break;
            }
            case "hardware_wait": {
                setTitle(StringIds.title_network_connection);
                // An existing HardwareConfiguration fragment is reused and moved to state 2, so
                // the same instance carries on across network_connect (state 1) and this screen. A
                // new one with that state is created only when none is found by tag.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (fragment instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) fragment).setState(2);
                } else {
                    getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                            HardwareConfigurationFragment.newInstanceWithState(getAppearance(), 2),
                            "HardwareConfiguration").h();
                }
                break;
            }
            case "hardware_reconnect": {
                setTitle(StringIds.title_hw_reconnect);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        HardwareReconnectFragment.newInstance(getProvisioningManager().getHardwareSsid(), getProvisioningManager().getOptions().pinRequired),
                        "HardwareReconnect").h();
                break;
            }
            case "network_connect": {
                setTitle(StringIds.title_network_connection);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (fragment instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) fragment).setState(1);
                } else {
                    getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                            HardwareConfigurationFragment.newInstanceWithState(getAppearance(), 1),
                            "HardwareConfiguration").h();
                }
                break;
            }
            case "firmware_update_available": {
                setTitle(StringIds.title_fw_update_available);

                final ProvisioningState state = getProvisioningState();
                final BoardInfo info = getBoardInfo();

                // These defaults (version "1.0", skipping allowed) are used when board info is
                // missing or the state cannot report updates.
                String firmwareVersion = "1.0";
                boolean allowToSkipFirmwareUpdate = true;
                if (info != null && state instanceof UpdateCapableState) {
                    UpdateCapableState updateCapableState = (UpdateCapableState) state;
                    firmwareVersion = updateCapableState.getFirmwareVersion(info);
                    allowToSkipFirmwareUpdate = updateCapableState.canSkipFirmwareUpdate(info);
                }

                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        FirmwareUpdateAvailableFragment.newInstance(getAppearance(), firmwareVersion, allowToSkipFirmwareUpdate),
                        "FirmwareUpdateAvailable").h();
                break;
            }
            case "firmware_update_progress": {
                setTitle(StringIds.title_fw_update_progress);

                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        new FirmwareUpdateProgressFragment(),
                        "FirmwareUpdateProgress").h();
                break;
            }
            case "firmware_update_sent": {
                setTitle(StringIds.title_fw_update_sent);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        new FirmwareUpdateSentFragment(),
                        "FirmwareUpdateSent").h();
                break;
            }
            case "firmware_update_success": {
                setTitle(StringIds.title_fw_update_success);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        new FirmwareUpdateSuccessFragment(),
                        "FirmwareUpdateSuccess").h();
                break;
            }
            case "firmware_update_failure": {
                setTitle(StringIds.title_fw_update_failure);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        FirmwareUpdateFailureFragment.newInstance(true),
                        "FirmwareUpdateFailure").h();
                break;
            }
            case "welcome_permissions": {
                setTitle(StringIds.title_welcome_permissions);
                getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                        new PermissionsFragment(),
                        "Permissions").h();
                break;
            }
        }
        // Refreshes the menu so onPrepareOptionsMenu can show or hide the help item for the new
        // screen.
        invalidateOptionsMenu();
    }

    protected void showDefaultError(final String title, final String message, final boolean auxErrorGroupEnabled) {
        // Sets the error screen directly instead of going through showScreen, so no title is set
        // and the menu is not invalidated here. It also clears reconnectMode and stops
        // provisioning.
        currentScreen = "error";
        reconnectMode = 0;
        stopProvisioning();

        getSupportFragmentManager().beginTransaction()
                .q(ViewIds.fragmentContainer,
                        ErrorMessageFragment.newInstance(title, message, getAppearance(), auxErrorGroupEnabled),
                        "DefaultError")
                .h();
    }

    private void showManualConnection(final int titleRes, final String topMessage, final String bottomMessage, final Icons.Icon icon) {
        // "manual" has no named case in onBackPressed, so back from this screen goes to
        // onBackStep.
        currentScreen = "manual";
        setTitle(titleRes);
        getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                ManualConnectionFragment.newInstance(topMessage, bottomMessage, icon),
                "ManualConnection").h();
        invalidateOptionsMenu();
    }

    /**
     * Clears the input of an existing <tt>HardwareSelectFragment</tt> and, if requested,
     * restarts the hardware scan step.
     */
    private void resetHardwareSelect(boolean resetState) {
        // Does nothing to the input when no HardwareSelect fragment is found by tag, but still
        // honours resetState.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
        if (fragment instanceof HardwareSelectFragment) {
            HardwareSelectFragment f = (HardwareSelectFragment) fragment;
            f.clearInput();
            f.clearSuggestions();
        }

        if (resetState) {
            // Forces the hardware scan step (2) and shows it at once, with no permission or
            // location check on this path.
            setScanStep(2);
            showProvisioningStep();
        }
    }

    @Override
    protected void showError(int errorTitle, int errorMessage, boolean auxErrorGroupEnabled) {
        // Resolves the resource ids to text before building the shared error fragment.
        final String title = getString(errorTitle);
        final String message = getString(errorMessage);
        showDefaultError(title, message, auxErrorGroupEnabled);
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onStatusChanged(int id) {
        // The parent handles the status first, and then this switch moves the screen. Statuses 12
        // and 21 reuse the HardwareConnection fragment the same way hardware_wait reuses the
        // configuration fragment.
        super.onStatusChanged(id);
        switch (id) {
            case 11:
                showScreen("hardware_connect");
                break;
            case 12: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) fragment).setState(1);
                } else {
                    getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                            HardwareConnectionFragment.newInstanceWithState(getAppearance(), 1),
                            "HardwareConnection").h();
                }
                break;
            }
            case 21: {
                Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment2 instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) fragment2).setState(2);
                } else {
                    getSupportFragmentManager().beginTransaction().q(ViewIds.fragmentContainer,
                            HardwareConnectionFragment.newInstanceWithState(getAppearance(), 2),
                            "HardwareConnection").h();
                }
                break;
            }
            case 51: {
                showScreen("firmware_update_progress");
                break;
            }
            case 53: {
                showScreen("firmware_update_sent");
                break;
            }
            case 31:
                showScreen("hardware_config");
                break;
            case 32:
            case 41:
                showScreen("network_connect");
                break;
            case 23:
                showScreen("hardware_config");
                // The screen is shown before configure starts, in the same order as
                // onStartConfiguration and onRetryConfiguration.
                getProvisioningManager().configure(getServerConfig(), getIpConfig());
                break;
            case 24:
                // In reconnect mode the flow completes directly with the firmware-skip flag;
                // otherwise the firmware update screen is offered.
                if (reconnectMode == 1) {
                    boolean toUpdate = false;
                    ProvisioningState state = getProvisioningState();
                    if (state instanceof UpdateCapableState) {
                        BoardInfo info = getBoardInfo();
                        toUpdate = ((UpdateCapableState) getProvisioningState()).canSkipFirmwareUpdate(info);
                    }
                    getProvisioningManager().complete(toUpdate);
                } else {
                    showScreen("firmware_update_available");
                }
                break;
            case 25: {
                showScreen("firmware_update_success");
                break;
            }
            case 26: {
                showScreen("firmware_update_failure");
                break;
            }
            case 42:
                showScreen("hardware_wait");
                break;
            case 43:
                showScreen("success");
                break;
            default:
                // Any status not listed is handled only by the parent call above.
                break;
        }
    }

    /**
     * Handles the actions this screen knows and passes the rest to the parent activity.
     */
    @Override
    public void onAction(int id) {
        // Stored before dispatch because onManualConnection reads it (11 or 13) when the current
        // screen is not a hardware screen.
        lastAction = id;

        switch (id) {
            case 14: {
                // On step 0 the hardware scan restarts unless keepHardware is set; on step 1 it
                // always restarts. Other steps ignore the action.
                int step = getScanStep();
                if (step == 0) {
                    resetHardwareSelect(!getProvisioningManager().getOptions().keepHardware);
                } else if (step == 1) {
                    resetHardwareSelect(true);
                }
                break;
            }
            case 11: {
                // On hardware select with a PIN required, only the fragment's input is cleared.
                // Every other case, including a missing fragment, falls back to the parent.
                if ("hardware_select".equals(currentScreen)) {
                    if (getProvisioningManager().getOptions().pinRequired) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
                        if (fragment instanceof HardwareSelectFragment) {
                            ((HardwareSelectFragment) fragment).clearInput();
                        } else {
                            super.onAction(id);
                        }
                    } else {
                        super.onAction(id);
                    }
                } else {
                    super.onAction(id);
                }
                break;
            }
            case 24: {
                showScreen("error_static");
                break;
            }
            case 32: {
                // Statuses 32 and 31 both switch to the error screen under the tag "DefaultError"
                // and stop provisioning, but leave reconnectMode and the title as they were.
                currentScreen = "error";
                stopProvisioning();
                getSupportFragmentManager().beginTransaction()
                        .c(ViewIds.fragmentContainer, new DefaultErrorFragment(), "DefaultError")
                        .h();
                break;
            }
            case 31: {
                currentScreen = "error";
                stopProvisioning();
                getSupportFragmentManager().beginTransaction()
                        .c(ViewIds.fragmentContainer, FirmwareUpdateFailureFragment.newInstance(false), "DefaultError")
                        .h();
                break;
            }
            default: {
                super.onAction(id);
                break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Help is shown only on the two error screens and hardware select. The method returns true
        // whatever the parent returned.
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem = menu.findItem(ViewIds.menuHelp);
        if (menuItem != null) {
            menuItem.setVisible("error_static".equals(currentScreen) ||
                    "error".equals(currentScreen) ||
                    "hardware_select".equals(currentScreen));
        }

        return true;
    }

    @Override
    public void onNetworkSelected(String ssid, String pswd, boolean temp) {
        // A temporary network is not saved as the last SSID and is cleared later on the success
        // screen. SSID and password go into the shared server config that configure reads.
        setSelectedSsid(ssid);
        temporaryNetwork = temp;
        if (!temp) {
            getProvisioningState().networks.saveSsid(ssid);
        }

        ServerConfig serverConfig = getServerConfig();
        serverConfig.SSID = ssid;
        serverConfig.password = pswd;

        showScreen("hardware_select");
    }

    @Override
    public void onStartConfiguration() {
        // Configuration starts after the configuration screen is shown and uses the server and IP
        // config filled in during network selection.
        showScreen("hardware_config");
        getProvisioningManager().configure(getServerConfig(), getIpConfig());
    }

    @Override
    public void onCancelConfiguration() {
        ProvisioningManager manager = getProvisioningManager();
        // Only asks the manager to cancel; any screen change comes from the statuses that follow.
        manager.cancelConfiguration();
    }

    @Override
    public void onShowHardwareSelect() {
        showScreen("hardware_select");
    }

    @Override
    public void onRetryConfiguration() {
        showScreen("hardware_config");
        getProvisioningManager().configure(getServerConfig(), getIpConfig());
    }

    @Override
    public void onShowNetworkSelect() {
        showScreen("network_select");
    }

    @Override
    public void onRetry() {
        ProvisioningManager manager = getProvisioningManager();
        // A configured manager sends the user back to network selection. Otherwise the hardware
        // connection is retried with the stored SSID and password.
        if (manager.isConfigured()) {
            showScreen("network_select");
        } else {
            String ssid = manager.getHardwareSsid();
            String password = manager.getHardwarePassword();
            manager.connect(ssid, password);
        }
    }

    @Override
    public void onCancel() {
        // From the hardware config or connect screens, the manager is made active again and the
        // user returns to hardware select. Any other screen ends the flow with false.
        switch (currentScreen) {
            case "hardware_config":
            case "hardware_connect":
                getProvisioningManager().setActive(true);
                showScreen("hardware_select");
                break;
            default: {
                finishProvisioning(false);
                break;
            }
        }
    }

    @Override
    public void onScanResult(String ssid, String pswd, boolean open, String type) {
        // Null or empty SSIDs are ignored. For "network" results only the SSID is stored in the
        // server config, not the password, and the open flag is passed on to the NetworkSelect
        // fragment. Any other type is ignored.
        if (!TextUtils.isEmpty(ssid)) {
            if ("hardware".equals(type)) {
                connectToHardware(ssid, pswd);
            } else if ("network".equals(type)) {
                ServerConfig serverConfig = getServerConfig();
                serverConfig.SSID = ssid;
                updateNetworkSelect(ssid, open);
            }
        }
    }

    protected void updateNetworkSelect(String ssid, boolean open) {
        // A null SSID or a missing NetworkSelect fragment leaves everything unchanged.
        if (ssid == null) return;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("NetworkSelect");
        if (fragment instanceof NetworkSelectFragment) {
            ((NetworkSelectFragment) fragment).setNetwork(ssid, open);
        }
    }

    @Override
    public void requestLocationPermissions() {
        PermissionChecker permissionChecker = getPermissionChecker();
        // Uses the same request codes as checkLocationPermissions, but shows no rationale and does
        // not check whether location is turned on. An empty permission list requests nothing.
        if (permissionChecker != null && !permissionChecker.isGranted()) {
            String[] permissions = permissionChecker.getRequiredPermissions();
            if (permissions.length > 0) {
                ActivityCompat.requestPermissions(this, permissions, (permissions.length == 2) ? 101 : 102);
            }
        }
    }

    @Override
    public void onShowPermissionRationale() {
        PermissionRationale.show("rationale_provisioning_location", this, getSupportFragmentManager());
    }

    @Override
    public void onManualConnection() {
        // On hardware select or reconnect screens, and otherwise after action 11, the manager
        // enters manual mode 1. When no hardware SSID is known, the default device name is stored
        // as the SSID and the password wording is shown. After action 13 the manager uses mode 2
        // with the fallback text, and any other action does nothing.
        if ("hardware_select".equals(currentScreen) || "hardware_reconnect".equals(currentScreen)) {
            getProvisioningManager().setManualMode(1);
            String netName = getProvisioningManager().getHardwareSsid();
            if (netName == null) {
                String name = getString(StringIds.provisioning_device);
                getProvisioningManager().setHardwareSsid(name);
                showManualConnection(StringIds.title_manual,
                        getString(StringIds.manual_header),
                        getString(StringIds.manual_str_pswd, name, getString(StringIds.title_password_input)),
                        Icons.Icon.fromName(getString(StringIds.icon_key_manual)));
            } else {
                getProvisioningManager().setManualMode(1);
                showManualConnection(StringIds.title_manual,
                        getString(StringIds.manual_header),
                        getString(StringIds.manual_str, netName, getString(StringIds.title_password_input)),
                        Icons.Icon.fromName(getString(StringIds.icon_key_manual)));
            }
        } else {
            if (lastAction == 11) {
                String netName = getProvisioningManager().getHardwareSsid();
                if (netName == null) {
                    getProvisioningManager().setManualMode(1);
                    String name = getString(StringIds.provisioning_device);
                    getProvisioningManager().setHardwareSsid(name);
                    showManualConnection(StringIds.title_manual,
                            getString(StringIds.manual_header),
                            getString(StringIds.manual_str_pswd, name, getString(StringIds.title_password_input)),
                            Icons.Icon.fromName(getString(StringIds.icon_key_manual)));
                } else {
                    getProvisioningManager().setManualMode(1);
                    showManualConnection(StringIds.title_manual,
                            getString(StringIds.manual_header),
                            getString(StringIds.manual_str, netName, getString(StringIds.title_password_input)),
                            Icons.Icon.fromName(getString(StringIds.icon_key_manual)));
                }
            } else if (lastAction == 13) {
                getProvisioningManager().setManualMode(2);
                showManualConnection(StringIds.title_manual_error_header,
                        getString(StringIds.manual_header_fallback),
                        getString(StringIds.manual_txt_fallback),
                        Icons.Icon.fromName(getString(StringIds.icon_key_help)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // Back-stack entries are handled first: a single entry goes through popLastFragment.
        if (backStackCount > 0) {
            if (backStackCount == 1) {
                popLastFragment();
            } else {
                fm.Z0();
            }
        } else {
            // Without a back stack the current screen decides. Success finishes with true, the
            // start and error screens finish with false, hardware select returns to network
            // select, and every other screen goes to onBackStep.
            switch (currentScreen) {
                case "success": {
                    finishProvisioning(true);
                    break;
                }
                case "network_select":
                case "error_static":
                case "error":
                case "welcome_permissions": {
                    finishProvisioning(false);
                    break;
                }
                case "hardware_select": {
                    showScreen("network_select");
                    break;
                }
                default: {
                    onBackStep();
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Resumes when the first result is granted or, with exactly two results, the second is
        // granted. For example, results [DENIED, GRANTED] resume the flow, while [DENIED] leaves
        // it waiting on the current screen.
        if ((requestCode == 101 || requestCode == 102)) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                resumeAfterPermission();
            }
        }
    }

}
