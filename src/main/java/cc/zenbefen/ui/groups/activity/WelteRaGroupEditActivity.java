/*
 * Edits an existing WelteRa group named by a groupId extra. onCreate loads the group into a name
 * field and a device list adapter. Edits are not sent as they happen: onPause calls saveChanges,
 * which updates the group in place and sends one UpdateGroupAction only if the name or device list
 * changed. The delete menu item opens a confirmation dialog whose result removes the group
 * locally, sends a DeleteGroupAction and finishes with result code 2. Back returns RESULT_OK with
 * the groupId. The LayoutHelper is refreshed after creation and on every configuration or
 * multi-window change.
 */
package cc.zenbefen.ui.groups.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.t_2;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.model.protocol.action.widget.weltera.DeleteGroupAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.UpdateGroupAction;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import adapters.GroupDevicesAdapter;

import base.BaseActivity;

import databinding.ActivityGroupEditBinding;

import dialogs.ConfirmationDialogFragment;

import groups.R;

import java.util.Arrays;

import layout.LayoutHelper;

import org.apache.commons.lang3.ArrayUtils;

import app.util2.DeviceUtils;
public class WelteRaGroupEditActivity extends BaseActivity implements ConfirmationDialogFragment.Callback {

    private ActivityGroupEditBinding binding;

    private GroupDevicesAdapter adapter;

    private LayoutHelper insetsHelper;

    /**
     * Read from the intent extra or the saved state under the key "groupId"; saveChanges and
     * removal use it to look the group up.
     */
    private int groupId;

    public static Intent createIntent(Context context, int groupId) {
        Intent intent = new Intent(context, WelteRaGroupEditActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    /**
     * Compares the screen against the stored group and returns quietly if the WelteRa data or the
     * group is missing.
     */
    private void saveChanges() {
        UserProfile userProfile = UserProfile.INSTANCE;

        WelteRa tiles = userProfile.getWelteRa();
        if (tiles == null) {
            return;
        }

        Group group = tiles.getGroupById(groupId);
        if (group == null) {
            return;
        }

        boolean hasChanges = false;

        String groupName = binding.editGroupName.getText().toString();
        // A new name is taken only if it differs and is not blank after trimming, but it is stored
        // untrimmed: "   " is ignored, while " Lights " is saved with its spaces.
        if (!TextUtils.equals(groupName, group.getName()) && !TextUtils.isEmpty(groupName.trim())) {
            group.setName(groupName);
            hasChanges = true;
        }

        int[] deviceIds = adapter.getSelectedDeviceIds();
        // Arrays.equals compares order too, so the same ids in a different order count as a
        // change.
        if (!Arrays.equals(deviceIds, group.getDeviceIds())) {
            group.setDeviceIds(deviceIds);

            //check offline devices
            int[] offlineIds = new int[0];
            // Offline devices are recomputed from current statuses; unlike creation, the offline
            // list is always set, so an empty array clears older entries.
            for (int deviceId : deviceIds) {
                Status status = userProfile.getDeviceStatus(deviceId);
                if (status != Status.ONLINE) {
                    offlineIds = ArrayUtils.add(offlineIds, deviceId);
                }
            }
            group.setOfflineDeviceIds(offlineIds);

            hasChanges = true;
        }

        // One UpdateGroupAction carries both a name and a device change.
        if (hasChanges) {
            sendAction(new UpdateGroupAction(group));
        }
    }

    private void confirmRemoval() {
        // The tag "removal" names the dialog and is the value onConfirmationResult matches on.
        ConfirmationDialogFragment.newInstance("removal", getString(R.string.prompt_delete_group), R.string.action_delete)
                .show(getSupportFragmentManager(), "removal");
    }

    @Override
    public void onConfirmationResult(String tag) {
        // Results with other tags are ignored.
        if ("removal".equals(tag)) {
            UserProfile userProfile = UserProfile.INSTANCE;
            final WelteRa tiles = userProfile.getWelteRa();
            // Without WelteRa data the local removal is skipped, but the DeleteGroupAction is
            // still sent.
            if (tiles != null) {
                tiles.removeGroup(groupId);
            }

            sendAction(new DeleteGroupAction(groupId));

            Intent intentResult = new Intent();
            intentResult.putExtra("groupId", groupId);
            setResult(2, intentResult); //result code 2 marks the group as removed

            finish();
        }
    }

    @Override
    public ScreenStyle getScreenStyle(@NonNull AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    public void onBackPressed() {
        // Always answers RESULT_OK with the groupId; pending edits are saved by onPause as the
        // activity finishes.
        Intent intentResult = new Intent();
        intentResult.putExtra("groupId", groupId);
        setResult(RESULT_OK, intentResult);
        finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Lifecycle lifecycle = getLifecycle();
        boolean inMultiWindow = isInMultiWindow();
        // Multi-window state is passed along so the helper can lay out for the new configuration.
        insetsHelper.update(lifecycle, newConfig, inMultiWindow);
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityGroupEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupToolbar();

        binding.recyclerView.setHasFixedSize(false);
        binding.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
        if (itemAnimator instanceof t_2) {
            ((t_2) itemAnimator).R(false);
        }

        adapter = new GroupDevicesAdapter();
        binding.recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        // Saved state is preferred so the same group is reopened after recreation.
        Bundle args = savedInstanceState != null ? savedInstanceState : intent.getExtras();
        if (args != null) {
            groupId = args.getInt("groupId");
        }

        insetsHelper = new LayoutHelper((ConstraintLayout) getRootLayout(), R.id.adaptive_layout);

        UserProfile userProfile = UserProfile.INSTANCE;

        WelteRa welteRa = userProfile.getWelteRa();
        // Without WelteRa data the screen finishes with RESULT_CANCELED.
        if (welteRa == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Group group = welteRa.getGroupById(groupId);
        // If the group is gone the screen stays open with an empty list and name; saveChanges then
        // finds no group and sends nothing.
        if (group == null) {
            return;
        }

        // The adapter gets every tile first, then the group's ids mark which ones start selected.
        adapter.setTiles(welteRa.getTiles());
        adapter.setSelectedDeviceIds(group.getDeviceIds());

        String groupName = group.getName();
        binding.editGroupName.setText(groupName);

        // The title shows the name as loaded; renaming in the field does not change it.
        setTitle(groupName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.group_edit, menu);

        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        // The delete icon is drawn from an icon-font glyph tinted with the activity's icon color.
        IconFontDrawable deleteDrawable = IconFontDrawable.builder(this)
                .glyph(getString(R.string.icon_delete))
                .actionBarIcon()
                .color(getIconColor())
                .build();
        deleteItem.setIcon(deleteDrawable);

        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, @NonNull Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        insetsHelper.update(getLifecycle(), newConfig, isInMultiWindowMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Deletion waits for the confirmation dialog; nothing is removed here.
            confirmRemoval();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Saving runs before super.onPause so every way of leaving the screen pushes pending
        // edits.
        saveChanges();
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Lifecycle lifecycle = getLifecycle();
        Configuration configuration = getResources().getConfiguration();
        boolean inMultiWindow = isInMultiWindow();
        // First helper update, made once the views and the root layout exist.
        insetsHelper.update(lifecycle, configuration, inMultiWindow);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("groupId", groupId);
    }

    @Override
    protected void applyWindowInsets(View view, WindowInsets insets) {
        super.applyWindowInsets(view, insets);
        // Side padding follows the system insets, top padding is 0, and the bottom adds 32 dp
        // above the bottom inset; if 32 dp converts to 96 px and the inset is 48 px, the bottom
        // padding is 144 px.
        view.findViewById(R.id.content).setPadding(insets.getSystemWindowInsetLeft(), 0,
                insets.getSystemWindowInsetRight(),
                DeviceUtils.dpToPx(32.0F, getBaseContext()) + insets.getSystemWindowInsetBottom());
    }

}
