/*
 * Lets the user pick a device and then one of its data streams, and turns that pick into a data
 * stream trigger on the automation passed in the intent. Without a stream id in the intent the
 * screen starts on DevicesFragment. The showDataStreams callback records the device and its
 * fallback name and icon, then brings in DataStreamsFragment under the tag "DataStreams". With a
 * stream id the screen opens on that fragment directly. onDataStreamSelected reads the recorded
 * fields, rewrites the automation's rule and lookup info, and returns the automation as the OK
 * result.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.TransitionRes;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.model.automation.condition.AnyValue;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;
import com.zenbefen.android.model.datastream.DataStream;

import fragments.DataStreamsFragment;
import fragments.DevicesFragment;

import activities.BaseActivity;

public class AutomationDataStreamTriggerActivity extends BaseActivity
        implements DevicesFragment.Listener, DataStreamsFragment.Listener {

    /**
     * Device chosen for the trigger. It is -1 when the intent has no "id" and no saved state
     * replaces it. It is also the key into the automation's lookup info map.
     */
    private int deviceId;
    /**
     * Fallback device name and icon. onDataStreamSelected uses them only when UserProfile has none
     * for deviceId, and both survive recreation through onSaveInstanceState.
     */
    private String defaultDeviceName;
    private String defaultIconName;

    private Automation automation;

    public static Intent createDataStreamTriggerIntent(Context context, Automation automation) {
        Intent intent = new Intent(context, AutomationDataStreamTriggerActivity.class);
        intent.putExtra("automation", automation);
        return intent;
    }

    /**
     * Also passes the device and stream ids, which makes onCreate skip the device list and open
     * the stream list for that device at once.
     */
    public static Intent createDataStreamTriggerIntentWithValue(Context context, Automation automation,
            int deviceId, int dataStreamId) {
        Intent intent = new Intent(context, AutomationDataStreamTriggerActivity.class);
        intent.putExtra("automation", automation);
        intent.putExtra("id", deviceId);
        intent.putExtra("value", dataStreamId);
        return intent;
    }

    @Override
    public void onDataStreamSelected(int dataStreamId) {
        // The lookup depends on the same "DataStreams" tag that showDataStreams and onCreate give
        // the fragment. Without the fragment the stream details cannot be copied, so the selection
        // is ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DataStreams");
        if (!(fragment instanceof DataStreamsFragment)) {
            return;
        }
        DataStreamsFragment dataStreamsFragment = (DataStreamsFragment) fragment;

        if (automation == null) {
            return;
        }
        // A new rule replaces whatever rule the automation had, so any earlier trigger and
        // condition are dropped. The trigger then matches any value of the chosen stream on the
        // device in deviceId.
        DataStreamAutomationRule rule = new DataStreamAutomationRule();
        automation.setAutomationRule(rule);


        DataStreamTrigger trigger = rule.getTrigger();
        trigger.setCondition(new AnyValue());
        trigger.setDeviceId(deviceId);
        trigger.setDataStreamId(dataStreamId);


        androidx.collection.d_2<LookupInfoDTO> additionalInfo = automation.getAdditionalInfoDTOMap();
        // Lookup info is kept per device id. An entry is created on first use, so the name, icon
        // and stream details below always have a target.
        LookupInfoDTO lookupInfoDTO = additionalInfo.get(deviceId);
        if (lookupInfoDTO == null) {
            lookupInfoDTO = new LookupInfoDTO();
            additionalInfo.put(deviceId, lookupInfoDTO);
        }

        UserProfile profile = UserProfile.INSTANCE;
        String deviceName = profile.getDeviceName(deviceId);
        String iconName = profile.getDeviceIcon(deviceId);
        // The profile name takes priority. The default is used only when the profile has none; it
        // comes from showDataStreams, or from the lookup info when the screen opened straight on
        // the stream list.
        if (!TextUtils.isEmpty(deviceName)) {
            lookupInfoDTO.setDeviceName(deviceName);
        } else {
            lookupInfoDTO.setDeviceName(defaultDeviceName);
        }

        if (!TextUtils.isEmpty(iconName)) {
            lookupInfoDTO.setIconName(iconName);
        } else {
            lookupInfoDTO.setIconName(defaultIconName);
        }

        // Only the stream whose id equals the selection is copied, keyed by that id. If the
        // fragment's list no longer holds it, no stream entry is added, but the rule is still
        // returned.
        for (DataStream dataStream : dataStreamsFragment.getDataStreams()) {
            if (dataStreamId == dataStream.getId()) {
                lookupInfoDTO.getDataStreamsInfo().put(dataStreamId, new DataStreamForAutomationDTO(dataStream));
            }
        }

        Intent intent = new Intent();
        intent.putExtra("automation", automation);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(TransitionRes.close_enter, TransitionRes.close_exit);
    }

    @Override
    public void showDataStreams(int deviceId, String defaultDeviceName, String defaultIconName, int selectedValueId) {
        // Stored here because onDataStreamSelected, called later, receives only the stream id and
        // needs the device and fallbacks.
        this.deviceId = deviceId;
        this.defaultDeviceName = defaultDeviceName;
        this.defaultIconName = defaultIconName;

        getSupportFragmentManager()
                .n()
                .setCustomAnimations(TransitionRes.slide_enter, TransitionRes.slide_exit,
                        TransitionRes.slide_pop_enter, TransitionRes.slide_pop_exit)
                .q(IdRes.container, DataStreamsFragment.newInstance(deviceId, selectedValueId, defaultDeviceName),
                        "DataStreams")
                .g("DataStreams")
                .h();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(TransitionRes.close_enter, TransitionRes.close_exit);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the device and fallback fields are saved. The automation and the stream id are read
        // again from the launch intent in onCreate.
        outState.putInt("deviceId", deviceId);
        outState.putString("defaultDeviceName", defaultDeviceName);
        outState.putString("defaultIconName", defaultIconName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_data_stream_trigger);
        setTitle(StringRes.title_data_stream_trigger);

        setUpToolbar();

        Intent intent = getIntent();
        automation = intent.getParcelableExtra("automation");
        deviceId = intent.getIntExtra("id", -1);
        int dataStreamId = intent.getIntExtra("value", -1);
        // Saved values override the intent, so a device picked in the device list survives
        // recreation.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId", deviceId);
            defaultDeviceName = savedInstanceState.getString("defaultDeviceName");
            defaultIconName = savedInstanceState.getString("defaultIconName");
        }

        FragmentManager fm = getSupportFragmentManager();

        // A stream id of 0 or more means createDataStreamTriggerIntentWithValue was used. The name
        // comes from the profile first and, if that is empty, from the automation's lookup info
        // for the device.
        if (dataStreamId > -1) {
            String deviceName = UserProfile.INSTANCE.getDeviceName(deviceId);
            if (TextUtils.isEmpty(deviceName)) {
                LookupInfoDTO info = automation.getAdditionalInfoDTOMap().get(deviceId);
                if (info != null) {
                    deviceName = info.getDeviceName();
                }
            }
            defaultDeviceName = deviceName;

            Fragment fragment = fm.findFragmentByTag("DataStreams");
            // Added only when the tag is not found, since after recreation the fragment manager
            // already holds the restored fragment.
            if (fragment == null) {
                fm.n()
                        .q(IdRes.container,
                                DataStreamsFragment.newInstanceForDataStream(deviceId, 0, deviceName, dataStreamId),
                                "DataStreams")
                        .h();
            }
        } else {
            Fragment fragment = fm.findFragmentByTag("Devices");
            if (fragment == null) {
                fm.n()
                        .q(IdRes.container, DevicesFragment.newInstance(true, false), "Devices")
                        .h();
            }
        }
    }

    @Override
    protected boolean isChildScreen() {
        return true;
    }

}
