/*
 * Drives a device provisioning flow by turning provisioning event codes and user callbacks into
 * fragment swaps in the content container, while scan screens are pushed onto the back stack in
 * the separate scan_content container. The screen field holds the name of the current screen and
 * steers retries, back presses, restart handling and the restart menu item. navigateToState builds
 * the named screens and closes any open scan fragment first. The mode field holds a deferred
 * action (1 firmware update, 2 connect with stored credentials) that runs when events 24 or 23
 * arrive after the reconnect screen. Scan results come back through onScanResult, which stores
 * them and closes the scan fragment.
 */
package cc.zenbefen.provisioning.activity;

import core.FirmwareUpdateChecker;
import core.R;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import base.BaseProvisioningActivity;

import cc.zenbefen.provisioning.utils.ProvisioningManager;
import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

import fragment.ErrorFragment;
import fragment.DefaultErrorFragment;
import fragment.FirmwareUpdateAvailableFragment;
import fragment.FirmwareUpdateFailureFragment;
import fragment.FirmwareUpdateProgressFragment;
import fragment.FirmwareUpdateSentFragment;
import fragment.FirmwareUpdateSuccessFragment;
import fragment.HardwareConfigurationFragment;
import fragment.HardwareConnectionFragment;
import fragment.HardwareReconnectFragment;
import fragment.HardwareSelectFragment;
import fragment.ManualConnectionFragment;
import fragment.NetworkSelectFragment;
import fragment.SuccessFragment;

import scan.HardwareScanFragment;
import scan.NetworkScanFragment;
import scan.ProvisioningListener;

import device.DeviceState;

import com.zenbefen.android.utils.icons.Icons;

public class EnhancedWiFiProvisioningActivity extends BaseProvisioningActivity implements ProvisioningListener {

    /**
     * Deferred action: 0 none, 1 start the firmware update on event 24, 2 connect with the stored
     * ServerConfig on event 23. Set in onBoardStatusChecked and onWifiCredentialsEntered; reset to
     * 0 only by restartFlow and setErrorState.
     */
    private int mode = 0;

    /**
     * Stores the chosen credentials in the shared ServerConfig and then either connects now or
     * defers the connect. skipEsptouch is kept as pendingReset, which the success screen uses to
     * call completeSetup once.
     */
    @Override
    public void onWifiCredentialsEntered(String ssid, String password, boolean skipEsptouch) {
        setCurrentSsid(ssid);
        pendingReset = skipEsptouch;
        // Only when skipEsptouch is false is the SSID also written to the device state's wifi,
        // which network_select later shows as the current SSID.
        if (!skipEsptouch) {
            getDeviceState().wifi.setSsid(ssid);
        }
        ServerConfig serverConfig = getServerConfig();
        serverConfig.SSID = ssid;
        serverConfig.password = password;
        ProvisioningManager provisioningManager = getProvisioningManager();
        // Event 23 in onProvisioningEvent checks for mode 2 and then calls connect with this same
        // ServerConfig and IP config.
        if (!provisioningManager.isConnected()) {
            // connect with the stored credentials once the board is reachable again
            mode = 2;
            navigateToState("hardware_reconnect");
        } else {
            provisioningManager.connect(serverConfig, getIpConfig());
        }
    }

    /**
     * Rebuilds whatever step is currently set; steps 0 and 1 do not add fragments and only refresh
     * an existing HardwareSelect fragment.
     */
    @Override
    protected void resumeCurrentStep() {
        showCurrentStepFragment();
    }

    /**
     * Chooses the first step: 0 when network scan is allowed, else 1 when hardware scan is
     * allowed, else 2. Each "allowed" needs both the manager status flag and the matching resource
     * boolean. If hasValidSetup fails, the activity finishes without showing anything.
     */
    @Override
    protected final void startProvisioningFlow() {
        if (isNetworkScanAllowed()) {
            setCurrentStep(0);
        } else if (isHardwareScanAllowed()) {
            setCurrentStep(1);
        } else {
            setCurrentStep(2);
        }

        if (!hasValidSetup()) {
            finishWithoutSetup();
            return;
        }

        showCurrentStepFragment();
    }

    /**
     * Step 3 shows the network scan fragment. navigateToState calls this on network_select when
     * the board supports wifi scan and no SSID is stored yet.
     */
    @Override
    protected final void startNetworkScan() {
        setCurrentStep(3);

        if (!hasValidSetup()) {
            finishWithoutSetup();
            return;
        }

        showCurrentStepFragment();
    }

    /**
     * Steps 0 and 1 refresh any shown HardwareSelect fragment and hand hardware option names to
     * the manager. Steps 2 and 3 push a scan fragment onto the back stack, so onBackPressed or
     * popRootFragment can remove it. Any other step does nothing.
     */
    private void showCurrentStepFragment() {
        switch (getCurrentStep()) {
            case 0: {
                ProvisioningManager provisioningManager = getProvisioningManager();
                // The refresh happens only while no board is connected; step 0 always offers the
                // single default hardware name.
                if (!provisioningManager.getStatus().connected) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
                    if (fragment instanceof HardwareSelectFragment) {
                        ((HardwareSelectFragment) fragment).refreshHardware();
                    }
                }

                provisioningManager.setHardwareOption(getResources().getString(R.string.default_hardware_name));
                break;
            }
            case 1: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
                if (fragment instanceof HardwareSelectFragment) {
                    ((HardwareSelectFragment) fragment).refreshHardware();
                }

                // Step 1 offers the whole configured list of hardware names.
                String[] hardwareNames = getResources().getStringArray(R.array.zenbefen_hardware_names);
                getProvisioningManager().setHardwareOptions(hardwareNames);
                break;
            }
            case 2: {
                // These back stack entries are what navigateToState and onBackPressed detect with
                // getBackStackEntryCount.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.scan_content, createHardwareScanFragment(), "HardwareScan")
                        .addToBackStack("HardwareScan").commit();
                break;
            }
            case 3: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.scan_content, createNetworkScanFragment(), "NetworkScan")
                        .addToBackStack("NetworkScan").commit();
                break;
            }
        }
    }

    /**
     * True only when the manager status allows it and the needs_hardware resource is set; the
     * network variant below checks needs_network the same way.
     */
    private boolean isHardwareScanAllowed() {
        return getProvisioningManager().getStatus().hardwareScanAllowed
                && getResources().getBoolean(R.bool.needs_hardware);
    }

    private boolean isNetworkScanAllowed() {
        return getProvisioningManager().getStatus().networkScanAllowed
                && getResources().getBoolean(R.bool.needs_network);
    }

    @Override
    protected void showErrorMessage(int title, int message, boolean closeApp) {
        showErrorFragment(getString(title), getString(message), closeApp);
    }

    /**
     * Every code is stored in lastEventCode first, which showConnectionDialog later reads to pick
     * its message. Codes 14, 11, 32 and 31 are handled here; all others go to the superclass.
     */
    @Override
    public void handleEventCode(int event) {
        lastEventCode = event;
        // For 14: at step 0 the flow switches to the hardware scan step only when no board is
        // connected and hardware scan is not allowed; at step 1 it switches unconditionally. Steps
        // 2 and 3 ignore the code.
        if (event == 14) {
            int currentStep = getCurrentStep();
            if (currentStep == 0) {
                if (!getProvisioningManager().getStatus().connected && !isHardwareScanAllowed()) {
                    setCurrentStep(2);
                    showCurrentStepFragment();
                }
            } else if (currentStep == 1) {
                setCurrentStep(2);
                showCurrentStepFragment();
            }
        } else if (event == 11) {
            // For 11, the retry goes to the shown select or reconnect fragment only when the
            // manager offers a retry and a fragment with the expected tag exists. In every other
            // case the superclass handles it.
            if ("hardware_select".equals(screen)) {
                if (getProvisioningManager().getStatus().retryAvailable) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareSelect");
                    if (fragment instanceof HardwareSelectFragment) {
                        ((HardwareSelectFragment) fragment).onRetry();
                    } else {
                        super.handleEventCode(event);
                    }
                } else {
                    super.handleEventCode(event);
                }
            } else if ("hardware_reconnect".equals(screen)) {
                if (getProvisioningManager().getStatus().retryAvailable) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareReconnect");
                    if (fragment instanceof HardwareReconnectFragment) {
                        ((HardwareReconnectFragment) fragment).onRetry();
                    } else {
                        super.handleEventCode(event);
                    }
                } else {
                    super.handleEventCode(event);
                }
            } else {
                super.handleEventCode(event);
            }
        } else if (event == 32) {
            // Codes 32 and 31 both enter the error state, which clears mode and pending work, and
            // show a failure fragment under the DefaultError tag. For 31
            // FirmwareUpdateFailureFragment gets false, while the firmware_update_failure screen
            // passes true.
            setErrorState();
            setTitle(R.string.title_firmware_failed);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new DefaultErrorFragment(), "DefaultError")
                    .commit();
        } else if (event == 31) {
            setErrorState();
            setTitle(R.string.title_firmware_failed);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, FirmwareUpdateFailureFragment.newInstance(false), "DefaultError")
                    .commit();
        } else {
            super.handleEventCode(event);
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onProvisioningEvent(int event) {
        super.onProvisioningEvent(event);
        switch (event) {
            case 11: {
                navigateToState("hardware_connect");
                break;
            }
            case 12: {
                // Events 12, 13 and 21 move an existing HardwareConnection fragment to step 1, 0
                // or 2. When none is shown, one is created at that step and screen is set here,
                // because this path does not go through navigateToState.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) fragment).setStep(1);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, HardwareConnectionFragment.newInstanceAtStep(getDeviceName(), 1), "HardwareConnection")
                            .commit();
                    screen = "hardware_connect";
                }
                break;
            }
            case 13: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) fragment).setStep(0);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, HardwareConnectionFragment.newInstance(getDeviceName()), "HardwareConnection")
                            .commit();
                    screen = "hardware_connect";
                }
                break;
            }
            case 21: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConnection");
                if (fragment instanceof HardwareConnectionFragment) {
                    ((HardwareConnectionFragment) fragment).setStep(2);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, HardwareConnectionFragment.newInstanceAtStep(getDeviceName(), 2), "HardwareConnection")
                            .commit();
                    screen = "hardware_connect";
                }
                break;
            }
            case 23: {
                // Mode 2 means credentials were entered while disconnected, so the stored config
                // is connected now instead of reopening network selection.
                if (mode == 2) {
                    getProvisioningManager().connect(getServerConfig(), getIpConfig());
                } else {
                    navigateToState("network_select");
                }
                break;
            }
            case 24: {
                // Mode 1 means the board status check ran while disconnected, so the update starts
                // directly. Availability comes from the device state when it implements
                // FirmwareUpdateChecker and is false otherwise, the same way onBoardStatusChecked
                // decides it.
                if (mode == 1) {
                    boolean firmwareAvailable = false;
                    if (getDeviceState() instanceof FirmwareUpdateChecker) {
                        BoardInfo boardInfo = getBoardInfo();
                        firmwareAvailable = ((FirmwareUpdateChecker) getDeviceState()).isUpdateAvailable(boardInfo);
                    }
                    getProvisioningManager().updateFirmware(firmwareAvailable);
                } else {
                    navigateToState("firmware_update_available");
                }
                break;
            }
            case 25: {
                navigateToState("firmware_update_success");
                break;
            }
            case 26: {
                navigateToState("firmware_update_failure");
                break;
            }
            case 31: {
                navigateToState("hardware_config");
                break;
            }
            // Codes 32 and 41 lead to the same network_connect screen.
            case 32:
            case 41: {
                navigateToState("network_connect");
                break;
            }
            case 42: {
                navigateToState("hardware_wait");
                break;
            }
            case 43: {
                navigateToState("success");
                break;
            }
            case 51: {
                navigateToState("firmware_update_progress");
                break;
            }
            case 53: {
                navigateToState("firmware_update_sent");
                break;
            }
        }
    }

    /**
     * Replaces the stored IP settings with a new IPConfig before the manager is reset.
     */
    @Override
    public void onIpConfigReset() {
        getIpConfig().set(new IPConfig());
        getProvisioningManager().reset();
    }

    @Override
    public void onRetry() {
        showConnectionDialog();
    }

    @Override
    public void onHardwareSelectRequested() {
        navigateToState("hardware_select");
    }

    @Override
    public void onNetworkSelectRequested() {
        navigateToState("network_select");
    }

    /**
     * When disconnected, the saved SSID and password are passed back through saveCredentials; when
     * connected, the user goes back to network selection.
     */
    @Override
    public void onNetworkCheck() {
        ProvisioningManager provisioningManager = getProvisioningManager();
        if (!provisioningManager.isConnected()) {
            provisioningManager.saveCredentials(provisioningManager.getSavedSsid(), provisioningManager.getSavedPassword());
        } else {
            navigateToState("network_select");
        }
    }

    @Override
    public void onNetworkSelectBack() {
        navigateToState("network_select");
    }

    /**
     * With a live connection the update starts right away. Otherwise mode 1 makes event 24 from
     * the reconnect screen start it instead of showing firmware_update_available.
     */
    @Override
    public void onBoardStatusChecked() {
        if (getProvisioningManager().isConnected()) {
            boolean firmwareAvailable = false;
            if (getDeviceState() instanceof FirmwareUpdateChecker) {
                BoardInfo boardInfo = getBoardInfo();
                firmwareAvailable = ((FirmwareUpdateChecker) getDeviceState()).isUpdateAvailable(boardInfo);
            }
            getProvisioningManager().updateFirmware(firmwareAvailable);
        } else {
            // run the firmware update once the board is reachable again
            mode = 1;
            navigateToState("hardware_reconnect");
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void showConnectionDialog() {
        if (!"hardware_select".equals(screen) && !"hardware_reconnect".equals(screen)) {
            int eventCode = lastEventCode;
            if (eventCode == 11) {
                String ssidHotspot = getProvisioningManager().getSavedSsid();
                // Without a saved SSID, the default hardware name is both stored as the hardware
                // name and shown as the hotspot to join.
                if (ssidHotspot == null) {
                    String defaultSsidHotspot = getString(R.string.default_hardware_name);
                    getProvisioningManager().setHardwareName(defaultSsidHotspot);
                    showManualConnection(R.string.title_manual_connection,
                            getString(R.string.message_manual_connection_title),
                            getString(R.string.message_wifi_hotspot, defaultSsidHotspot,
                                    getString(R.string.password_for_hotspot)),
                            Icons.IconType.of(getString(R.string.icon_wifi_signal)));
                } else {
                    getProvisioningManager().setHardwareStep(1);
                    showManualConnection(R.string.title_manual_connection,
                            getString(R.string.message_manual_connection_title),
                            getString(R.string.message_wifi_hotspot_common, ssidHotspot,
                                    getString(R.string.password_for_hotspot)),
                            Icons.IconType.of(getString(R.string.icon_wifi_signal)));
                }
            } else if (eventCode == 13) {
                getProvisioningManager().setHardwareStep(2);
                showManualConnection(R.string.title_auth_fail_manual_connection,
                        getString(R.string.message_auth_fail_manual_connection_title),
                        getString(R.string.message_auth_fail_manual_connection_description),
                        Icons.IconType.of(getString(R.string.icon_cloud)));
            }
        } else {
            getProvisioningManager().setHardwareStep(1);
            String ssidHotspot = getProvisioningManager().getSavedSsid();
            if (ssidHotspot == null) {
                String defaultSsidHotspot = getString(R.string.default_hardware_name);
                getProvisioningManager().setHardwareName(defaultSsidHotspot);
                showManualConnection(R.string.title_manual_connection,
                        getString(R.string.message_manual_connection_title),
                        getString(R.string.message_wifi_hotspot, defaultSsidHotspot,
                                getString(R.string.password_for_hotspot)),
                        Icons.IconType.of(getString(R.string.icon_wifi_signal)));
            } else {
                getProvisioningManager().setHardwareStep(1);
                showManualConnection(R.string.title_manual_connection,
                        getString(R.string.message_manual_connection_title),
                        getString(R.string.message_wifi_hotspot_common, ssidHotspot,
                                getString(R.string.password_for_hotspot)),
                        Icons.IconType.of(getString(R.string.icon_wifi_signal)));
            }
        }
    }

    /**
     * The found name and address are handed to the manager as saved credentials.
     */
    @Override
    protected void onHardwareFound(String name, String address) {
        getProvisioningManager().saveCredentials(name, address);
    }

    /**
     * From the listed in-progress screens, the manager is set active again and the flow returns to
     * hardware selection. Any other screen, including success, error and manual, exits the flow
     * with false.
     */
    @Override
    public void onRestartRequested() {
        switch (screen) {
            case "hardware_wait":
            case "hardware_reconnect":
            case "hardware_connect":
            case "hardware_config":
            case "network_connect":
            case "firmware_update_available":
            case "firmware_update_progress":
                getProvisioningManager().setActive(true);
                navigateToState("hardware_select");
                break;
            default:
                exitFlow(false);
                break;
        }
    }

    /**
     * mode is cleared after the superclass restart so no deferred action carries over, and then
     * the initial state, hardware_select, is shown.
     */
    @Override
    protected void restartFlow() {
        super.restartFlow();
        mode = 0;
        navigateToState(getInitialState());
    }

    @Override
    public void onResetRequested() {
        ProvisioningManager provisioningManager = getProvisioningManager();
        provisioningManager.reset();
    }

    /**
     * Open scan fragments are handled first: with one entry popRootFragment closes it, with more
     * only the top one is popped. With none open, the screen decides: success exits with true,
     * error and hardware_select exit with false, and all others call navigateBack.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int stackCount = fragmentManager.getBackStackEntryCount();
        if (stackCount > 0) {
            if (stackCount == 1) {
                popRootFragment();
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            switch (screen) {
                case "success": {
                    exitFlow(true);
                    break;
                }
                case "error":
                case "hardware_select": {
                    exitFlow(false);
                    break;
                }
                default: {
                    navigateBack();
                    break;
                }
            }
        }
    }

    /**
     * navigateToState, showManualConnection and showErrorFragment call invalidateOptionsMenu, so
     * this runs again after each screen change.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem restartItem = menu.findItem(R.id.restart);
        if (restartItem != null) {
            // Restart is offered only on the error, hardware_select and hardware_reconnect
            // screens.
            restartItem.setVisible("error".equals(screen) || "hardware_select".equals(screen) || "hardware_reconnect".equals(screen));
        }
        return true;
    }

    @Override
    protected String getInitialState() {
        return "hardware_select";
    }

    /**
     * screen is set before any fragment work, so later callbacks and the options menu see the new
     * value. An unknown state name only sets screen and refreshes the menu.
     */
    private void navigateToState(String state) {
        screen = state;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Closes any open scan fragment so it cannot stay above the new screen.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            popRootFragment();
        }

        switch (state) {
            case "hardware_select": {
                setTitle(R.string.title_device_select);
                fragmentManager.beginTransaction()
                        .replace(R.id.content, HardwareSelectFragment.newInstance(getHardwareNames(), getHardwareIds(), isAutoScanEnabled()), "HardwareSelect")
                        .commit();
                break;
            }
            case "hardware_connect": {
                setTitle(R.string.title_hardware_connect);
                fragmentManager.beginTransaction()
                        .replace(R.id.content, HardwareConnectionFragment.newInstance(getDeviceName()), "HardwareConnection")
                        .commit();
                break;
            }
            case "hardware_config": {
                setTitle(R.string.title_connecting);
                fragmentManager.beginTransaction()
                        .replace(R.id.content, HardwareConfigurationFragment.newInstance(getDeviceName()), "HardwareConfiguration")
                        .commit();
                break;
            }
            case "network_connect": {
                setTitle(R.string.title_connecting);
                // network_connect and hardware_wait reuse a shown HardwareConfiguration fragment
                // by moving it to step 1 or 2, and create one at that step only when it is absent.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (fragment instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) fragment).setStep(1);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, HardwareConfigurationFragment.newInstanceAtStep(getDeviceName(), 1), "HardwareConfiguration")
                            .commit();
                }
                break;
            }
            case "hardware_wait": {
                setTitle(R.string.title_connecting);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HardwareConfiguration");
                if (fragment instanceof HardwareConfigurationFragment) {
                    ((HardwareConfigurationFragment) fragment).setStep(2);
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, HardwareConfigurationFragment.newInstanceAtStep(getDeviceName(), 2), "HardwareConfiguration")
                            .commit();
                }
                break;
            }
            case "hardware_reconnect": {
                setTitle(R.string.title_hardware_reconnect);
                fragmentManager.beginTransaction()
                        .replace(R.id.content, HardwareReconnectFragment.newInstance(getProvisioningManager().getSavedSsid(), isAutoScanEnabled()), "HardwareReconnect")
                        .commit();
                break;
            }
            case "network_select": {
                setTitle(R.string.title_network_select);
                // IP config is passed only when the board reports static IP support; otherwise the
                // fragment gets null.
                BoardInfo boardInfo = getBoardInfo();
                IPConfig ipConfig = null;
                if (boardInfo != null && boardInfo.isStaticIpSupported()) {
                    ipConfig = getIpConfig();
                }
                String currentSsid = getDeviceState().wifi.getSsid();
                fragmentManager.beginTransaction()
                        .replace(R.id.content, NetworkSelectFragment.newInstance(currentSsid, null, ipConfig, getBoardInfo()), "NetworkSelect")
                        .commit();
                // With wifi scan support and an empty stored SSID, a network scan opens on top at
                // once. TextUtils.isEmpty treats null and "" the same way.
                if (boardInfo != null && boardInfo.isWifiScanSupported()) {
                    if (TextUtils.isEmpty(getServerConfig().SSID)) {
                        startNetworkScan();
                    }
                }
                break;
            }
            case "success": {
                setTitle(R.string.title_connecting);
                // pendingReset, taken from skipEsptouch in onWifiCredentialsEntered, triggers
                // completeSetup once and is then cleared. The manager stays active only if the
                // activity is currently resumed.
                clearPending();
                getProvisioningManager().setActive(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                if (pendingReset) {
                    completeSetup();
                    pendingReset = false;
                }
                fragmentManager.beginTransaction().replace(R.id.content, SuccessFragment.newInstance(getSsid(), getIpAddress(), getDeviceName()), "Success")
                        .commit();
                break;
            }
            case "error": {
                setTitle(R.string.title_error);
                getProvisioningManager().setActive(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                break;
            }
            case "firmware_update_available": {
                setTitle(R.string.title_firmware_update);
                DeviceState deviceState = getDeviceState();
                // These defaults (update available, version "1.0") are used when board info is
                // null or the device state cannot check for updates.
                boolean firmwareAvailable = true;
                String version = "1.0";
                BoardInfo boardInfo = getBoardInfo();
                if (boardInfo != null && deviceState instanceof FirmwareUpdateChecker) {
                    FirmwareUpdateChecker firmwareUpdateChecker = (FirmwareUpdateChecker) deviceState;
                    version = firmwareUpdateChecker.getVersion(boardInfo);
                    firmwareAvailable = firmwareUpdateChecker.isUpdateAvailable(boardInfo);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.content, FirmwareUpdateAvailableFragment.newInstance(getDeviceName(), version, firmwareAvailable), "FirmwareUpdateAvailable")
                        .commit();
                break;
            }
            case "firmware_update_progress": {
                setTitle(R.string.title_firmware_progress);
                fragmentManager.beginTransaction().replace(R.id.content, new FirmwareUpdateProgressFragment(), "FirmwareUpdateProgress")
                        .commit();
                break;
            }
            case "firmware_update_success": {
                setTitle(R.string.title_firmware_success);
                fragmentManager.beginTransaction().replace(R.id.content, new FirmwareUpdateSuccessFragment(), "FirmwareUpdateSuccess")
                        .commit();
                break;
            }
            case "firmware_update_failure": {
                setTitle(R.string.title_firmware_failed);
                fragmentManager.beginTransaction().replace(R.id.content, FirmwareUpdateFailureFragment.newInstance(true), "FirmwareUpdateFailure")
                        .commit();
                break;
            }
            case "firmware_update_sent": {
                setTitle(R.string.title_firmware_sent);
                fragmentManager.beginTransaction().replace(R.id.content, new FirmwareUpdateSentFragment(), "FirmwareUpdateSent")
                        .commit();
                break;
            }
        }

        invalidateOptionsMenu();
    }

    /**
     * Used by handleEventCode and showErrorFragment: it marks the error screen, drops any deferred
     * mode action and clears pending work. It does not refresh the menu itself.
     */
    private void setErrorState() {
        screen = "error";
        mode = 0;
        clearPending();
    }

    /**
     * The screen value "manual" is in neither list of onBackPressed or onRestartRequested, so back
     * calls navigateBack and restart exits the flow.
     */
    private void showManualConnection(int title, String text1, String text2, Icons.IconType icon) {
        screen = "manual";
        setTitle(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, ManualConnectionFragment.newInstance(text1, text2, icon), "ManualConnection")
                .commit();
        invalidateOptionsMenu();
    }

    /**
     * Null names are ignored. The selection reaches NetworkSelect only if that fragment is
     * currently attached under its tag.
     */
    protected void updateNetworkSelect(String name, boolean secured) {
        if (name == null) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("NetworkSelect");
        if (fragment instanceof NetworkSelectFragment) {
            ((NetworkSelectFragment) fragment).setSelectedNetwork(name, secured);
        }
    }

    /**
     * Uses the same DefaultError tag as the failure fragments in handleEventCode; showRestart is
     * the closeApp flag passed through showErrorMessage.
     */
    protected void showErrorFragment(String title, String description, boolean showRestart) {
        setErrorState();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, ErrorFragment.newInstance(title, description, getDeviceName(), showRestart), "DefaultError")
                .commit();
        invalidateOptionsMenu();
    }

    /**
     * The tag given here comes back as the origin in onScanResult and decides how each result is
     * handled.
     */
    protected Fragment createHardwareScanFragment() {
        return HardwareScanFragment.newInstance("HardwareScan",
                getHardwareScanNames(), getHardwareScanIds());
    }

    /**
     * Hardware options come from needs_hardware first, else a one-item default name when only
     * needs_network is set, else null. The network list is passed only when board info exists and
     * supports wifi scan.
     */
    protected Fragment createNetworkScanFragment() {
        Resources resources = getResources();
        String[] hardwareOptions = null;
        if (resources.getBoolean(R.bool.needs_hardware)) {
            hardwareOptions = resources.getStringArray(R.array.zenbefen_hardware_names);
        } else if (resources.getBoolean(R.bool.needs_network)) {
            hardwareOptions = new String[]{resources.getString(R.string.default_hardware_name)};
        }

        ProvisioningManager provisioningManager = getProvisioningManager();
        BoardInfo boardInfo = getBoardInfo();
        return NetworkScanFragment.newInstance("NetworkScan", hardwareOptions,
                boardInfo != null && boardInfo.isWifiScanSupported() ? provisioningManager.getAvailableNetworks() : null);
    }

    /**
     * Always true; the value is passed to HardwareSelectFragment and HardwareReconnectFragment.
     */
    @Override
    protected boolean isAutoScanEnabled() {
        return true;
    }

    /**
     * Null or empty names return early and leave the scan fragment open. Hardware results are
     * saved as credentials. Network results set the ServerConfig SSID and update the selection;
     * because the SSID is now set, network_select no longer reopens the scan. Results from any
     * other origin only close the scan.
     */
    @Override
    public void onScanResult(String name, String info, boolean secured, String origin) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if ("HardwareScan".equals(origin)) {
            onHardwareFound(name, info);
        } else if ("NetworkScan".equals(origin)) {
            ServerConfig serverConfig = getServerConfig();
            serverConfig.SSID = name;
            updateNetworkSelect(name, secured);
        }

        // Remove fragment on top
        popRootFragment();
    }
}
