/*
 * Runs a step-by-step flow that creates a new WelteRa group: the user picks a template (skipped
 * when only one exists), enters a name, then selects devices. The chosen template id, name and
 * device ids live in the three fields, and the fragment steps report back through the
 * GroupCreateCallback methods. The device step is last: onDevicesSelected reads the templateId and
 * groupName stored by the earlier steps. It then builds the group, adds it to the local WelteRa,
 * sends a CreateGroupAction and finishes with RESULT_OK. The fields are written to the
 * saved-instance Bundle and read back in onCreate, so a recreated activity keeps the user's
 * choices.
 */
package cc.zenbefen.ui.groups.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.action.widget.weltera.CreateGroupAction;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

import base.BaseActivity;

import databinding.ActivityGroupCreateBinding;

import groupcreate.GroupCreateCallback;
import groupcreate.SelectGroupDevicesFragment;
import groupcreate.SelectGroupNameFragment;
import groupcreate.SelectGroupTemplateFragment;

import groups.R;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class WelteRaGroupCreateActivity extends BaseActivity implements GroupCreateCallback {

    private ActivityGroupCreateBinding binding;

    /**
     * Filled step by step by the callbacks; onCreate may also set it when only one template
     * exists.
     */
    private int templateId;
    private String groupName;
    private int[] deviceIds;

    /**
     * The intent carries no extras, so on a first launch the fields keep their defaults:
     * templateId 0, groupName and deviceIds null.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WelteRaGroupCreateActivity.class);
    }

    @Override
    public void onGroupNameEntered(String groupName) {
        // Stored before moving on, because onDevicesSelected names the group from this field
        // rather than from the fragment.
        this.groupName = groupName;

        getSupportFragmentManager().n()
                .p(binding.container.getId(), SelectGroupDevicesFragment.newInstance(groupName))
                .g("SelectGroupDevices")
                .h();
    }

    /**
     * Final step: turns the stored template and name plus these ids into a group, or finishes with
     * RESULT_CANCELED when the data it needs is gone.
     */
    @Override
    public void onDevicesSelected(int[] devicesIds) {
        this.deviceIds = devicesIds;

        UserProfile userProfile = UserProfile.INSTANCE;
        WelteRa tiles = userProfile.getWelteRa();
        if (tiles == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // templateId was set by onTemplateSelected or by the single-template shortcut in onCreate;
        // an id no longer found cancels the whole flow.
        GroupTemplate groupTemplate = tiles.getGroupTemplateById(templateId);
        if (groupTemplate == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The template builds the group around the next free id from WelteRa; the name and devices
        // chosen in the flow are then applied to it.
        Group newGroup = groupTemplate.createGroup(tiles.getNextGroupId());
        newGroup.setDeviceIds(devicesIds);
        newGroup.setName(groupName);

        //check offline devices
        int[] offlineIds = new int[0];
        // Any status other than ONLINE, including a null status, counts as offline; for selected
        // ids {4, 7, 9} with only 7 not online, offlineIds ends as {7}.
        for (int deviceId : devicesIds) {
            Status status = userProfile.getDeviceStatus(deviceId);
            if (status != Status.ONLINE) {
                offlineIds = ArrayUtils.add(offlineIds, deviceId);
            }
        }
        // The offline list is set only when at least one device is offline; otherwise the group
        // keeps what the template gave it.
        if (offlineIds.length > 0) {
            newGroup.setOfflineDeviceIds(offlineIds);
        }

        //adding locally
        tiles.addGroup(newGroup);

        // The group is added locally first, so the UI can show it before the action is handled.
        sendAction(new CreateGroupAction(newGroup));

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // While p0() is above zero, back calls Z0() and stays on this screen; otherwise it closes
        // with the close animations.
        if (fm.p0() > 0) {
            fm.Z0();
        } else {
            finish();
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
        }
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityGroupCreateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Only a fresh launch adds the first fragment; after recreation the fragment manager
        // restores the fragments it already had.
        boolean firstLaunch = savedInstanceState == null;

        // Saved state wins over the intent extras, so values gathered before recreation are not
        // lost.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (args != null) {
            templateId = args.getInt("templateId");
            groupName = args.getString("groupName");
            deviceIds = args.getIntArray("deviceIds");
        }

        WelteRa welteRa = UserProfile.INSTANCE.getWelteRa();
        if (welteRa == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        ArrayList<GroupTemplate> templates = welteRa.getGroupTemplates();
        // With no templates there is nothing to create from, so the flow cancels.
        if (templates.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (firstLaunch) {
            // A single template is chosen automatically and the flow starts at the name step.
            if (templates.size() == 1) {
                //creating with the first
                templateId = templates.get(0).getId();

                getSupportFragmentManager().n()
                        .p(binding.container.getId(), SelectGroupNameFragment.newInstance())
                        .h();

            } else {
                getSupportFragmentManager().n()
                        .p(binding.container.getId(), SelectGroupTemplateFragment.newInstance())
                        .h();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones onCreate reads back.
        outState.putInt("templateId", templateId);
        outState.putString("groupName", groupName);
        outState.putIntArray("deviceIds", deviceIds);
    }

    @Override
    public void onTemplateSelected(int templateId) {
        // Stored for onDevicesSelected, which looks the template up by this id.
        this.templateId = templateId;

        getSupportFragmentManager().n()
                .p(binding.container.getId(), SelectGroupNameFragment.newInstance())
                .g("SelectGroupName")
                .h();
    }

}
