/*
 * Runs a device-claim flow as a series of fragments swapped in one container: a start screen, then
 * a QR scanner or manual entry, then success or failure. Codes are checked by a validator that is
 * created on first use, and a valid scanned code is sent as a claim action. A server reply with
 * action id 26 then decides whether the success or the failure screen is shown. After success,
 * device setup is launched with request code 100, and its result code chooses between restarting,
 * restarting with meta fields copied from another device, and finishing. deviceId and copyDeviceId
 * survive recreation through the saved-state bundle, but pendingMetaFields does not.
 */
package cc.zenbefen.provisioning.activity;

import provisioning.ClaimValidator;
import provisioning.LayoutIds;
import provisioning.ValidatorProvider;
import provisioning.StringIds;
import provisioning.ViewIds;
import provisioning.AnimIds;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import claim.DeviceClaimView;
import claim.FailureFragment;
import claim.ManualFragment;
import claim.StartFragment;
import claim.SuccessFragment;

import cc.zenbefen.provisioning.utils.DefaultClaimValidator;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.DrawableUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.ClaimDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.action.widget.GetWelteRaAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.utils.icons.IconHelper;
import com.google.android.material.snackbar.Snackbar;

import metafields.MetaFieldHelper;

import scanner.ScanCallback;
import scanner.ScanFragment;
import scanner.ScannerFactory;

import base.BaseActivity;

import org.slf4j.Logger;

import logging.AppLogger;
import errors.ErrorMessages;

public class DeviceClaimActivity extends BaseActivity implements DeviceClaimView {

    private static final Logger logger = AppLogger.getFactory().getLogger("DeviceClaim");

    /**
     * Stays null until getValidator first runs, then holds one validator for the life of this
     * activity instance.
     */
    private ClaimValidator validator = null;
    /**
     * Id of the claimed device, or -1 if there is none; showSuccess sets it, and startDeviceSetUp
     * uses it both to look up the device and to build the setup intent.
     */
    private int deviceId = -1;
    /**
     * Id of the device whose meta fields are being copied, or -1; set from a setup result of 3 and
     * reset once refreshDeviceMetaFields has run.
     */
    private int copyDeviceId = -1;
    /**
     * Fields taken from the copy source, waiting to be applied to the next device that is claimed;
     * null means there is nothing to copy.
     */
    private MetaField[] pendingMetaFields = null;

    /**
     * Static, so it holds no activity reference: it finds the activity through the fragment at
     * scan time, which means a callback attached to a restored fragment reaches the new activity
     * instance.
     */
    private static class ClaimScanCallback implements ScanCallback {
        @Override
        public boolean onScanResult(String qrCode, Fragment scanFragment) {
            FragmentActivity activity = scanFragment.getLifecycleActivity();
            // If the fragment is not attached to this activity type, the scan is ignored and false
            // is returned.
            if (activity instanceof DeviceClaimActivity) {
                DeviceClaimActivity claimActivity = (DeviceClaimActivity) activity;
                // A null result means the validator rejected the code; any other value becomes the
                // second argument of the claim action.
                String claimType = claimActivity.validate(qrCode);
                if (claimType == null) {
                    Snackbar claimFailed = Snackbar.make(scanFragment.requireView(), StringIds.claimFailed, Snackbar.LENGTH_LONG);
                    DrawableUtils.applyTheme(claimFailed);
                    claimFailed.show();
                    return false;
                }

                // The same code goes through the validator a second time here, through
                // getClaimType, to get the first argument.
                claimActivity.sendAction(new ClaimDeviceAction(claimActivity.getClaimType(qrCode), claimType));
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.claimLayout);

        initViews();

        // On a fresh start the start screen is shown; on recreation the fragment manager restores
        // the fragments, so only the ids are read back and a restored scan fragment is given a new
        // callback.
        if (savedInstanceState == null) {
            restart();
        } else {
            deviceId = savedInstanceState.getInt("deviceId", -1);
            copyDeviceId = savedInstanceState.getInt("copyDeviceId", -1);
            Fragment scanFragment = getSupportFragmentManager().findFragmentByTag("Scan");
            if (scanFragment instanceof ScanFragment) {
                ((ScanFragment) scanFragment).setCallback(new ClaimScanCallback());
            }
        }
    }

    private ClaimValidator getValidator() {
        if (validator == null) {
            // The provider is used only when it implements ValidatorProvider; otherwise
            // DefaultClaimValidator is used.
            ValidatorProvider provider = getProvider() instanceof ValidatorProvider ?
                    (ValidatorProvider) getProvider() : null;
            validator = provider != null ? provider.createValidator() : new DefaultClaimValidator();
        }
        return validator;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("deviceId", deviceId);
        outState.putInt("copyDeviceId", copyDeviceId);
    }

    @Override
    public void handleServerResponse(ServerResponse response) {
        super.handleServerResponse(response);

        // Only replies with action id 26 that are DeviceResponse objects are handled here; every
        // other reply reaches only the superclass.
        if (response.getActionId() == 26) {
            if (response instanceof DeviceResponse) {
                DeviceResponse deviceResponse = (DeviceResponse) response;
                Device device = deviceResponse.getObjectBody();

                if (device != null) {
                    sendAction(new GetWelteRaAction(false));

                    // The result is set before the success screen appears, so leaving later
                    // through back still returns RESULT_OK with this id, unless close or the setup
                    // result replaces it.
                    setResultOk(device.getId());

                    //refresh device meta fields if needed
                    refreshDeviceMetaFields(device);

                    showSuccess(device);
                } else {
                    // A reply with no device body shows the failure screen, tagged "Failure" so
                    // that back returns to the start screen.
                    String errorMessage = ErrorMessages.get(this, response);
                    getSupportFragmentManager().beginTransaction()
                            .replace(ViewIds.fragmentContainer,
                                    FailureFragment.newInstance(getValidator().getSubtitle(), errorMessage), "Failure")
                            .commit();
                }
            }
        }
    }

    /**
     * Filters the pending fields with the helper and sends them as an update for the new device;
     * if the profile already holds that device, its copy method builds the fields instead, and a
     * null result sends nothing.
     */
    private void refreshDeviceMetaFields(Device device) {
        logger.debug("refreshDeviceMetaFields: {}", device);
        MetaFieldHelper helper = getProvider().getMetaFieldHelper();
        MetaField[] metaFields = null;

        if (pendingMetaFields != null) {
            metaFields = helper.filterMetaFields(pendingMetaFields, false, true).toArray(MetaField.EMPTY);
        }

        // The pending fields and the copy id are cleared before anything is sent, so copied fields
        // are applied at most once, even when filtering leaves none.
        pendingMetaFields = null;
        copyDeviceId = -1;
        if (metaFields != null && metaFields.length > 0) {
            Device oldDevice = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(device.getId());
            if (oldDevice == null) {
                sendAction(new UpdateDeviceMetaFieldAction(device.getId(), metaFields));
            } else {
                metaFields = oldDevice.copy(metaFields);
                if (metaFields != null) {
                    sendAction(new UpdateDeviceMetaFieldAction(device.getId(), metaFields));
                }
            }
        }
    }

    private void showSuccess(Device device) {
        logger.debug("showSuccess: {}", device);
        deviceId = device.getId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment scanFragment = fragmentManager.findFragmentByTag("Scan");
        if (scanFragment != null) {
            // With flags 0, this pops every back stack entry above the one named "Scan" and keeps
            // that entry, so the success screen does not sit over a manual-entry layer.
            fragmentManager.popBackStack("Scan", 0);
        }
        fragmentManager.beginTransaction()
                .replace(ViewIds.fragmentContainer, SuccessFragment.newInstance(device.getId(),
                        IconHelper.Default.getIcon(device.getIconName())), "Success")
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 matches the request code that startDeviceSetUp uses.
        if (requestCode == 100) {
            // Result 2 starts over with no copy source.
            if (resultCode == 2) {
                //reset copyId
                copyDeviceId = -1;
                pendingMetaFields = null;
                restart();
            } else if (resultCode == 3) {
                if (data != null) {
                    copyDeviceId = data.getIntExtra("deviceId", -1);
                    Device origDevice = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(copyDeviceId);
                    if (origDevice != null && origDevice.getMetaFields() != null) {
                        pendingMetaFields = MetaField.clone(origDevice.getMetaFields());
                    } else {
                        pendingMetaFields = null;
                    }
                } else {
                    copyDeviceId = -1;
                    pendingMetaFields = null;
                }
                restart();
            } else {
                pendingMetaFields = null;
                if (data != null) {
                    setResultOk(data.getIntExtra("deviceId", -1));
                }
                finish();
            }
        }
    }

    @Override
    public void startManualEntry() {
        logger.debug("startManualEntry");
        // Added on top of the current fragment, not replacing it, with a back stack entry named
        // "Scan" that showSuccess later pops back to.
        getSupportFragmentManager().beginTransaction()
                .add(ViewIds.fragmentContainer, new ManualFragment(), "Manual")
                .addToBackStack("Scan")
                .commit();
    }

    @Override
    public void startDeviceSetUp(String name) {
        logger.debug("startDeviceSetUp");
        // The device is looked up only for the rename; setup is launched with deviceId even if the
        // lookup finds nothing.
        Device device = UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
        //update name on client
        if (device != null) {
            device.setName(name);
            //update name on the server
            AbstractTextMetaField nameMetaField = device.getNameMetaField();
            if (nameMetaField != null) {
                sendAction(new UpdateDeviceMetaFieldAction(device.getId(), nameMetaField));
            }
        }
        startActivityForResult(DeviceSetupActivity.createIntent(this, deviceId), 100);
        overridePendingTransition(AnimIds.slideInRight, AnimIds.slideOutLeft);
    }

    @Override
    public void startQrScan() {
        logger.debug("startQRScan");
        // Permission request code 100 has its own callback, onRequestPermissionsResult, and does
        // not mix with the activity result code 100.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            // When permission is already granted, the scanner replaces the current fragment
            // without a back stack entry.
            ScanFragment scanFragment = ScannerFactory.create(getBaseContext());
            scanFragment.setCallback(new ClaimScanCallback());
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.fragmentContainer, scanFragment, "Scan")
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grant array or a denial does nothing, so the current screen stays.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ScanFragment scanFragment = ScannerFactory.create(getBaseContext());
                scanFragment.setCallback(new ClaimScanCallback());
                getSupportFragmentManager().beginTransaction()
                        .add(ViewIds.fragmentContainer, scanFragment, "Scan")
                        .addToBackStack("Scan")
                        .commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Back from the scanner, manual entry or failure screen goes to the start screen; from
        // start or success it leaves the activity with a slide animation.
        if (supportFragmentManager.findFragmentByTag("Scan") != null
            || supportFragmentManager.findFragmentByTag("Manual") != null
            || supportFragmentManager.findFragmentByTag("Failure") != null) {
            restart();
        } else {
            super.onBackPressed();
            overridePendingTransition(AnimIds.slideInRight, AnimIds.slideOutRight);
        }
    }

    private void restart() {
        logger.debug("restart");
        // Replaces the container's contents without touching the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, StartFragment.newInstance(getValidator().getSubtitle()), "Start")
                .commit();
    }

    /**
     * Overwrites any result set earlier, so the last call decides which id the caller receives.
     */
    private void setResultOk(int deviceId) {
        logger.debug("setResultOK: deviceId={}", deviceId);
        Intent data = new Intent();
        data.putExtra("deviceId", deviceId);
        setResult(RESULT_OK, data);
    }

    @Override
    public void close() {
        logger.debug("close");
        // Replaces any RESULT_OK set earlier by a claim.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void setupManualEntry(InputLayout inputLayout) {
        logger.debug("setupManualEntry");
        getValidator().setupEntry(inputLayout);
    }

    /**
     * Public but not part of DeviceClaimView; ClaimScanCallback calls it for scanned codes, while
     * typed codes go through validateManual.
     */
    public String validate(String qrCode) {
        logger.debug("validate: {}", qrCode);
        return getValidator().validateCode(qrCode);
    }

    @Override
    public String validateManual(String code) {
        logger.debug("validateManual: {}", code);
        return getValidator().validateManualCode(code);
    }

    @Override
    public String getClaimType(String code) {
        logger.debug("getClaimType: {}", code);
        return getValidator().getType(code);
    }

}
