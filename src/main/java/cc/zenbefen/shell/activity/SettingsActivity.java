/*
 * Settings screen that shows the user's profile settings as switches and a unit selector, and
 * writes the choices back when the screen pauses. onCreate copies the stored ProfileSettings into
 * the local settings object and fills the controls from it. It also builds the layout helper that
 * onPostCreate, configuration changes and multi-window changes then update. onPause reads every
 * control back into settings, stores the keep-screen-on flag in global preferences and the state
 * flag in the app's stateSettings. It sends an UpdateProfileSettingsAction when no profile
 * settings existed or when the edited copy differs from the stored one.
 */
package cc.zenbefen.shell.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.block.ViewPositioner;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.MeasurementSystemType;
import com.zenbefen.android.model.ProfileSettings;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.user.UpdateProfileSettingsAction;

import i7.BaseActivity;

import app.util2.DeviceUtils;
import q6.AnimRes;
import q6.DimenRes;
import q6.IdRes;
import q6.StringRes;

import r7.LayoutHelper;

import s6.ActivitySettingsBinding;

public final class SettingsActivity extends BaseActivity {

    private ActivitySettingsBinding binding;
    private LayoutHelper responsiveLayout;
    /**
     * Working copy edited by this screen; onPause compares it against the stored settings to
     * decide whether to send an update.
     */
    private final ProfileSettings settings = new ProfileSettings();

    /**
     * Unchecking the disabled switch also unchecks the offline-notification switch; checking it
     * leaves that switch as it is.
     */
    private void onDisabledSwitchChanged(SmallSwitchButton button, boolean check) {
        if (!check) {
            binding.notifyWhenOfflineSwitch.setChecked(false);
        }
    }

    /**
     * Restores state switch position without notifying the change listener.
     */
    private void restoreSwitchChecked() {
        binding.stateSwitch.setCheckedNotFireChange(true);
    }

    /**
     * Only turning the switch off is handled. If the feature is not available, the switch is
     * disabled so it cannot be turned back on; otherwise the app asks for confirmation and
     * receives restoreSwitchChecked as its callback to put the switch back on.
     */
    private void onStateSwitchChanged(SmallSwitchButton button, boolean check) {
        if (!check) {
            if (!getApp().isFeatureAvailable()) {
                binding.stateSwitch.setEnabled(false);
            } else {
                getApp().confirmDisable(this, this::restoreSwitchChecked);
            }
        }
    }

    @Override
    protected void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        TextStyle titleStyle = theme.getTextStyle(theme.devices.getNameTextStyle());
        binding.headerView.applyStyle(theme, titleStyle);
        binding.sectionTitleView.applyStyle(theme, titleStyle);
        binding.labelView.applyStyle(theme, titleStyle);
        binding.hintView.applyStyle(theme, titleStyle);
        binding.stateTitleView.applyStyle(theme, titleStyle);
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.widgetSettings.body;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Follows super.onBackPressed so the back animations apply to the transition that call
        // starts.
        overridePendingTransition(AnimRes.back_enter, AnimRes.back_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        responsiveLayout.update(getLifecycle(), newConfig, isMultiWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        onContentViewSet();

        setTitle(StringRes.title_settings);

        ProfileSettings profileSettings = UserProfile.INSTANCE.getSettings();

        // Without stored settings the controls show the defaults of a fresh ProfileSettings.
        if (profileSettings != null) {
            this.settings.set(profileSettings);
        }

        binding.notifyWhenOfflineSwitch.setChecked(settings.getNotificationSettings().isNotifyWhenOffline());

        binding.disabledSwitch.setChecked(settings.getNotificationSettings().isDisabled());
        binding.disabledSwitch.setOnCheckedChangeListener(this::onDisabledSwitchChanged);

        binding.keepScreenOnSwitch.setChecked(settings.isKeepScreenOn());
        binding.deviceStatePopupSwitch.setChecked(settings.isDeviceStateChangePopupOn());

        binding.unitSelector.setOptions(new int[]{StringRes.unit_metric, StringRes.unit_imperial});
        int unitSystemIndex;
        // The index follows the option order above: metric (0) also covers missing settings or an
        // unset unit, and any other unit maps to imperial (1).
        if (profileSettings == null || profileSettings.getUnitSystem() == null || profileSettings.getUnitSystem() == MeasurementSystemType.METRIC) {
            unitSystemIndex = 0;
        } else {
            unitSystemIndex = 1;
        }
        binding.unitSelector.setSelectedIndex(unitSystemIndex);

        // Each positioner gets half the settings spacing and a cap of 24 dp; posting them to the
        // root layout defers each one until after onCreate returns.
        int margin = getResources().getDimensionPixelOffset(DimenRes.settings_spacing) / 2;
        int maxMargin = DeviceUtils.dpToPx(24.0F, this);

        binding.rootLayout.post(new ViewPositioner(binding.notifyWhenOfflineSwitch, binding.rootLayout, maxMargin, margin));
        binding.rootLayout.post(new ViewPositioner(binding.disabledSwitch, binding.rootLayout, maxMargin, margin));
        binding.rootLayout.post(new ViewPositioner(binding.keepScreenOnSwitch, binding.rootLayout, maxMargin, margin));
        binding.rootLayout.post(new ViewPositioner(binding.unitSelector, binding.rootLayout, maxMargin, margin));

        // The state section stays hidden unless the feature is available or the state setting is
        // already on, so a user who had it enabled can still turn it off.
        if (getApp().isFeatureAvailable() || getApp().stateSettings.isEnabled()) {
            binding.stateSection.setVisibility(View.VISIBLE);
            binding.stateSwitch.setVisibility(View.VISIBLE);
            binding.stateTitleView.setVisibility(View.VISIBLE);

            binding.stateSwitch.setChecked(getApp().stateSettings.isEnabled());
            binding.stateSwitch.setOnCheckedChangeListener(this::onStateSwitchChanged);

            binding.rootLayout.post(new ViewPositioner(binding.stateSwitch, binding.rootLayout, maxMargin, margin));
        }

        // Built last; onPostCreate, onConfigurationChanged and onMultiWindowModeChanged all call
        // update on it, so it has to exist before any of them runs.
        responsiveLayout = new LayoutHelper((ConstraintLayout) getRootLayout(), IdRes.content_layout);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        responsiveLayout.update(getLifecycle(), newConfig, isInMultiWindowMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read once so the same value goes into both the profile settings and the global
        // preferences.
        boolean keepScreenOn = binding.keepScreenOnSwitch.isChecked();

        settings.getNotificationSettings().setNotifyWhenOffline(binding.notifyWhenOfflineSwitch.isChecked());
        settings.getNotificationSettings().setDisabled(binding.disabledSwitch.isChecked());
        settings.setDeviceStateChangePopupOn(binding.deviceStatePopupSwitch.isChecked());
        settings.setKeepScreenOn(keepScreenOn);
        getApp().stateSettings.setEnabled(binding.stateSwitch.isChecked());
        getApp().getGlobalPreferences().edit().putBoolean("keep_screen_on", keepScreenOn).apply();

        UserProfile profile = UserProfile.INSTANCE;
        ProfileSettings profileSettings = profile.getSettings();
        // With no stored settings, a fresh copy of the working settings is published, with the
        // unit from the selector when that is shown, and it is always sent.
        if (profileSettings == null) {
            ProfileSettings newSettings = new ProfileSettings();
            newSettings.set(settings);

            if (binding.unitSelector.getVisibility() == View.VISIBLE) {
                newSettings.setUnitSystem(
                        binding.unitSelector.getSelectedIndex() == 0
                                ? MeasurementSystemType.METRIC
                                : MeasurementSystemType.IMPERIAL
                );
            }

            profile.setSettings(newSettings);
            sendAction(new UpdateProfileSettingsAction(newSettings));
        } else {
            // Applying the unit to the working copy before the comparison makes a unit change on
            // its own count as a difference.
            if (binding.unitSelector.getVisibility() == View.VISIBLE) {
                settings.setUnitSystem(binding.unitSelector.getSelectedIndex() == 0
                        ? MeasurementSystemType.METRIC
                        : MeasurementSystemType.IMPERIAL);
            }
            // Unchanged settings send nothing; otherwise the stored object is updated in place and
            // sent.
            if (!profileSettings.equals(this.settings)) {
                profileSettings.set(settings);

                if (binding.unitSelector.getVisibility() == View.VISIBLE) {
                    profileSettings.setUnitSystem(
                            binding.unitSelector.getSelectedIndex() == 0
                                    ? MeasurementSystemType.METRIC
                                    : MeasurementSystemType.IMPERIAL
                    );
                }

                sendAction(new UpdateProfileSettingsAction(profileSettings));
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // First layout update with the current configuration, once onCreate has built the helper.
        responsiveLayout.update(getLifecycle(), getResources().getConfiguration(), isMultiWindow());
    }

    @Override
    protected boolean handlesWindowInsets() {
        return true;
    }

    @Override
    protected void onApplyInsets(View v, WindowInsets insets) {
        super.onApplyInsets(v, insets);

        View actionMode = findViewById(IdRes.action_mode);
        int left = actionMode.getPaddingStart();
        int top = actionMode.getPaddingTop();
        int right = actionMode.getPaddingEnd();
        // Bottom padding becomes the existing top padding plus the bottom system window inset; for
        // example, a top of 16 px and an inset of 48 px give 64 px.
        actionMode.setPaddingRelative(left, top, right, top + insets.getSystemWindowInsetBottom());
    }

}
