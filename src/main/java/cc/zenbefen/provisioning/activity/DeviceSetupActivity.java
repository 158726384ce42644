/*
 * Runs a step-by-step setup flow for one device's metadata fields, with one fragment per step in a
 * shared container. The flow starts with a start screen, then one page per filtered field, then
 * review, save as template, and a completion screen. The step counter and metaFieldsSteps together
 * choose both the fragment and the header, title and button text. A sliding panel lets the user
 * apply a saved template and skip the field pages. Server responses refresh the field list and
 * record per-field errors, and field-edit overlays are tracked through back-stack entries named
 * with a "meta_" prefix.
 */
package cc.zenbefen.provisioning.activity;

import provisioning.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.provisioning.utils.MetaFieldTemplates;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.UpdateDeviceMetaFieldResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import setup.MetaFieldEditFragment;
import setup.ReviewSetupFragment;
import setup.SaveTemplateFragment;
import setup.SetupCompleteFragment;
import setup.SetupStartFragment;
import setup.TemplatePickerHost;

import metafield.MetaFieldStepFragment;
import metafield.TextMetaFieldStepFragment;

import base.BaseActivity;

import listener.OnMetaFieldClickListener;

import java.util.List;

import dialog.ConfirmDialogFragment;

import app.util2.DeviceUtils;
import org.slf4j.Logger;

import layout.LayoutHelper;

import app.ZenbefenApplication;
import app.MetaFieldHelper;

import adapter.TemplatesAdapter;

import decoration.SpacingItemDecoration;

import logging.AppLogger;

public class DeviceSetupActivity extends BaseActivity implements
        OnMetaFieldClickListener,
        SetupCompleteFragment.OnSetupCompleteListener,
        TemplatePickerHost,
        ConfirmDialogFragment.OnConfirmListener {

    private final Logger logger = AppLogger.getInstance().getLogger("DeviceSetup");

    // 目标设备 ID — 经 UserProfile 单例解析
    private int deviceId = -1;

    private int step = 0; // 当前引导步骤

    /**
     * Number of per-field pages in the flow. It equals metaFieldCount in normal mode and 0 in
     * review mode, so review becomes step 1. Every later step is counted from it: review is +1,
     * save template is +2 and complete is +3.
     */
    private int metaFieldsSteps;
    /**
     * Size of the filtered field list. The progress text and the progress maximum use it even in
     * review mode, where it differs from metaFieldsSteps.
     */
    private int metaFieldCount = 0;
    private boolean reviewMode = false; // 审查模式

    /**
     * Set once a template jumps the flow from the start page straight to review. Back from review
     * then returns to step 0 instead of walking back through the field pages.
     */
    private boolean skipFirstStep = false;
    private ThemedButton actionButton;
    private LinearLayout recentLayout;
    private ImageView recentDragIcon;
    private ThemedTextView stepText;
    private ProgressBar progressBar;
    /**
     * Callback given by the fragment that opened the template picker. moveToNextStep clears it, so
     * a template picked later only reaches the page that asked.
     */
    private TemplatePickerHost.TemplateCallback templateCallback;
    private ThemedButton.MarginHelper actionButtonState;

    private View footer;
    private View progressHeader;
    private SlidingUpPanelLayout slidingPanel;

    /**
     * Saved templates for the device's product. A null or empty array hides the template option
     * and changes the start-page button text.
     */
    private MetaFieldTemplates.Template[] templates;

    private List<MetaField> metaFields = null; // 动态填充
    private String[] metaFieldErrors = new String[0]; // 与字段同顺序
    private Fragment currentFragment;

    /**
     * Delayed panel-hide and next-step actions are posted here, and onPause removes every pending
     * one.
     */
    private Handler handler;
    /**
     * Both runnables are created lazily and then reused, so the same instances are posted each
     * time.
     */
    private Runnable hidePanelAction;
    private Runnable nextStepAction;

    private LayoutHelper layoutHelper;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isOverlayDismissible() {
        return false;
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected int getContentLayoutId() {
        return R.id.layout_content;
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return findViewById(R.id.layout_root);
    }

    @Override
    protected View getOverlayContainer() {
        return findViewById(R.id.overlay_container);
    }

    @Override
    protected int getOverlayContainerId() {
        return R.id.overlay_container;
    }

    @Override
    protected void applyWindowInsets(View container, WindowInsets insets) {
        super.applyWindowInsets(container, insets);
        // The bottom system inset becomes bottom padding, so the footer and the recent-templates
        // panel sit above the navigation bar.
        footer.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
        recentLayout.setPaddingRelative(0, 0, 0, insets.getSystemWindowInsetBottom());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setup);

        setOnCloseClickListener(this::onCloseClick);

        handler = new Handler();

        // 底部区域
        footer = findViewById(R.id.layout_footer);

        progressHeader = findViewById(R.id.layout_progress);
        // The outline covers only the lower half of the header. Its elevation shadow is therefore
        // drawn from the bottom area only.
        progressHeader.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int topOffset = view.getHeight() / 2;
                outline.setRect(view.getLeft(), topOffset, view.getRight(), view.getHeight());
            }
        });
        stepText = progressHeader.findViewById(R.id.text_step);
        progressBar = progressHeader.findViewById(R.id.progress_step);

        actionButton = findViewById(R.id.button_action);
        actionButton.setOnClickListener(this::onNextClick);
        actionButtonState = actionButton.getMarginHelper();

        RecyclerView list = findViewById(R.id.list_templates);
        // Setting up the list here does not depend on device data. The adapter is attached further
        // down, and only when templates exist.
        list.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        SpacingItemDecoration divider = new SpacingItemDecoration(DeviceUtils.dpToPxInt(16.0F, getBaseContext()), false);
        list.addItemDecoration(divider);

        slidingPanel = findViewById(R.id.sliding_layout);
        // The panel shadow is turned off, and the panel background comes from applyTheme instead.
        slidingPanel.setShadowHeight(0);
        // 面板内的模板列表可滚动
        slidingPanel.setScrollableView(list);

        recentLayout = findViewById(R.id.layout_recent);
        recentDragIcon = findViewById(R.id.icon_recent_drag);

        Intent intent = getIntent();

        // A saved state wins over the launch extras, so a recreated activity keeps its step.
        // getInt returns 0 for a missing deviceId, and step defaults to -1, which means a fresh
        // start.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            deviceId = bundle.getInt("deviceId");
            step = bundle.getInt("step", -1);
        }

        // The action string is compared ignoring case, and it matches the one set by
        // createReviewIntent.
        reviewMode = "cc.zenbefen.appexport.SETUP_REVIEW".equalsIgnoreCase(intent.getAction());

        layoutHelper = new LayoutHelper(findViewById(R.id.layout_content), R.id.sliding_layout);
        Device device = getDevice();
        if (device != null) {
            ZenbefenApplication app = getZenbefenApplication();
            // Only the fields kept by the helper's filter take part in the flow. Field page n
            // shows metaFields.get(n - 1).
            metaFields = app.getMetaFieldHelper().filter(device.getMetaFields(), true);
            metaFieldCount = metaFields.size();
            if (metaFieldCount != 0) {
                // One error slot per field, in the same order. With no fields the array stays
                // empty.
                metaFieldErrors = new String[metaFieldCount];
            }
            progressBar.setMax(metaFieldCount);

            if (reviewMode) {
                metaFieldsSteps = 0;
            } else {
                metaFieldsSteps = metaFieldCount;
            }

            templates = ((MetaFieldTemplates) app.metaFieldTemplates).getTemplates(device.getProductId());
            if (templates != null && templates.length > 0) {
                String imageUrl = UserProfile.INSTANCE.getServerImageUrl(device.getProductLogoUrl());
                String baseUrl = UserProfile.INSTANCE.getServerImageBaseUrl();
                TemplatesAdapter adapter = new TemplatesAdapter(imageUrl, baseUrl, this::onTemplateSelected);
                adapter.setTemplates(getBaseContext(), templates);
                list.setAdapter(adapter);
            }

            FragmentManager fm = getSupportFragmentManager();
            // After any back-stack change, currentFragment is re-read from the step container and
            // the header is refreshed. This keeps both in step with pops made by the system or by
            // onBackPressed.
            fm.addOnBackStackChangedListener(() -> {
                currentFragment = fm.findFragmentById(R.id.step_container);
                updateStepUi();
            });

            logger.debug("init: metaFieldsSteps={} metaFieldsCount={}", metaFieldsSteps, metaFieldCount);

            // Only a fresh launch adds the first fragment. After recreation the fragment manager
            // restores the container, and the saved step is reused. Review mode opens on step 1,
            // which is the review page because metaFieldsSteps is 0.
            if (step == -1) {
                // 以步骤开始
                step = reviewMode ? 1 : 0;
                currentFragment = getStepFragment(step);
                // The first page is replaced without a back-stack entry, so no pop leads back past
                // it.
                fm.beginTransaction().replace(R.id.step_container, currentFragment)
                        .commit();
            }

            updateStepUi();
        } else {
            // With no device for this ID the activity ends at once and returns a custom result
            // code.
            Toast.makeText(this, R.string.error_device_not_found, Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_FIRST_USER + 3);
            finish();
        }

        // The layout helper gets the current configuration and multi-window state. Config and
        // multi-window callbacks below pass the same values again.
        layoutHelper.applyConfiguration(getLifecycle(), getResources().getConfiguration(), isMultiWindow());
    }

    @Override
    protected void onOverlayShown() {
        // Showing a field-edit overlay expands the layout, and hiding it collapses it again.
        layoutHelper.expand(1);
    }

    @Override
    protected void onOverlayHidden() {
        layoutHelper.collapse();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.applyConfiguration(getLifecycle(), newConfig, isMultiWindow());

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        layoutHelper.applyConfiguration(getLifecycle(), newConfig, isInMultiWindowMode);
    }

    @Override
    protected void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        progressHeader.setBackgroundColor(appTheme.parseColor(appTheme.header.getBackgroundColor()));

        ProvisioningStyle.DeviceSetupScreenStyle style = appTheme.provisioning.getDeviceSetupScreenStyle();
        stepText.applyStyle(appTheme, style.getStepTextStyle());

        float radius = getResources().getDimension(R.dimen.progress_corner_radius);

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(radius);
        bgDrawable.setColor(appTheme.parseColor(style.getProgressBarBgColor(), style.getProgressBarBgAlpha()));

        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setCornerRadius(radius);
        fillDrawable.setColor(appTheme.parseColor(style.getProgressBarProgressColor(), style.getProgressBarProgressAlpha()));

        // The fill is clipped horizontally from the start edge. The ProgressBar sets the clip
        // level from progress/max, so the fill grows along the rounded track.
        ClipDrawable progressDrawable = new ClipDrawable(
                fillDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        progressBar.setIndeterminate(false);
        progressBar.setBackground(bgDrawable);
        progressBar.setProgressDrawable(progressDrawable);

        recentDragIcon.setColorFilter(
                appTheme.parseColor(style.getRecentDragColor(), style.getRecentDragAlpha())
        );

        GradientDrawable recentDrawable = new GradientDrawable();
        recentDrawable.setShape(GradientDrawable.RECTANGLE);
        recentDrawable.setColor(appTheme.parseColor(style.getRecentLayoutBg(), style.getRecentLayoutAlpha()));
        recentDrawable.setCornerRadius(DeviceUtils.dpToPx(style.getRecentLayoutCornersRadius(), getBaseContext()));
        recentLayout.setBackground(recentDrawable);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the device ID and step are saved. Other state, such as skipFirstStep, is rebuilt or
        // reset on recreation.
        outState.putInt("deviceId", deviceId);
        outState.putInt("step", step);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every posted callback. A template pick followed by a pause within
        // 200 ms therefore cancels both the panel hide and the automatic next step.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // An empty field list, whether from no device data or no matching fields, triggers a
        // device refresh. The new data arrives in onServerResponse.
        if (metaFieldCount == 0) {
            sendAction(new GetDeviceAction(deviceId, true));
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // Field-edit overlays come first. If two "meta_" entries are on top, only the top one is
        // popped. If the top is the only overlay entry, the whole overlay is hidden instead.
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(backStackCount - 1);
            if (backEntry.getName() != null && backEntry.getName().startsWith("meta_")) {
                if (backStackCount >= 2) {
                    FragmentManager.BackStackEntry topEntry = fm.getBackStackEntryAt(backStackCount - 2);
                    if (topEntry.getName() != null && topEntry.getName().startsWith("meta_")) {
                        fm.popBackStack();
                    } else {
                        hideOverlay();
                    }
                } else {
                    hideOverlay();
                }
                return;
            }
        }

        // An expanded template panel is closed before any step change happens.
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            logger.debug("onBackPressed: hide panel");
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            return;
        }

        // Review mode has no earlier page, so back from review cancels. Back from save template or
        // completion ends with RESULT_OK.
        if (reviewMode && step == 1) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        } else if (step >= metaFieldsSteps + 2) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        } else if (step == metaFieldsSteps + 1 && skipFirstStep) {
            step = 0;
            logger.debug("onBackPressed: begin step={}", step);
            actionButton.setEnabled(true);
            actionButton.setAlpha(1f);
            super.onBackPressed();
        } else {
            // Otherwise the step goes back by one, and the button is re-enabled in case the page
            // had disabled it.
            step--;
            logger.debug("onBackPressed: back step={}", step);
            actionButton.setEnabled(true);
            actionButton.setAlpha(1f);
            super.onBackPressed();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
    }

    // 返回栈顶为元数据编辑页时覆盖层可见
    @Override
    protected boolean isOverlayVisible() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        boolean visible = false;
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(backStackCount - 1);
            if (backEntry.getName() != null && backEntry.getName().startsWith("meta_")) {
                visible = true;
            }
        }
        return visible;
    }

    // 第一个元数据编辑页入栈时显示覆盖层
    @Override
    protected void onOverlayBackStackChanged(int oldCount, int newCount) {
        FragmentManager fm = getSupportFragmentManager();
        // The overlay is shown only when the first "meta_" entry is pushed, meaning the entry
        // below is not a field edit. Stacking more edits does not show it again.
        if (newCount > 0) {
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(newCount - 1);
            if (backEntry.getName() != null && backEntry.getName().startsWith("meta_")) {
                if (newCount >= 2) {
                    FragmentManager.BackStackEntry previousEntry = fm.getBackStackEntryAt(newCount - 2);
                    if (previousEntry.getName() == null || !previousEntry.getName().startsWith("meta_")) {
                        showOverlay();
                    }
                } else {
                    showOverlay();
                }
            }
        }
    }

    @Override
    public void onMetaFieldClick(int position) {
        Device device = getDevice();
        if (device == null) {
            return;
        }

        MetaField field = device.getMetaField(position);
        if (field == null) {
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .add(R.id.overlay_container, MetaFieldEditFragment.newInstance(deviceId, field), "meta_" + position)
                .addToBackStack("meta_" + position)
                .commit();
    }

    @Override
    public void onConfirm(String tag) {
        if ("confirm_close".equals(tag)) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
    }

    @Override
    protected void setControlsEnabled(boolean enable) {
        // Enabling and disabling controls goes only through the action button's margin helper.
        actionButtonState.setActive(enable);
    }

    private void onCloseClick(View view) {
        showConfirmCloseDialog();
    }

    private void onNextClick(View view) {
        moveToNextStep();
    }

    private void onTemplateSelected(MetaField[] metaFields) {
        // The device applies the picked template fields through device.copy. The resulting array,
        // if non-empty, is sent to the server in one update.
        Device device = getDevice();

        MetaField[] newMetaFields = null;
        if (device != null) {
            newMetaFields = device.copy(metaFields);
        }

        if (newMetaFields != null && newMetaFields.length > 0) {
            sendAction(new UpdateDeviceMetaFieldAction(deviceId, newMetaFields));
        }
        // The page that opened the picker also gets the original template fields, so it can update
        // what it shows.
        if (templateCallback != null) {
            templateCallback.applyTemplate(metaFields);
        }

        logger.debug("onTemplateSelected: step={} metaFields={} fieldsToUpdate={}", step, metaFields, newMetaFields);

        // On the start page, picking a template jumps to the last field step and posts the next
        // step 200 ms later. That lands on review, so every field page is skipped.
        handler.post(getHidePanelRunnable());
        if (step == 0) {
            step = metaFieldsSteps;
            skipFirstStep = true;
            handler.postDelayed(getNextStepRunnable(), 200);
        }
    }

    private void showConfirmCloseDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // An existing dialog with the same tag is removed in the same transaction. This keeps at
        // most one close dialog shown.
        Fragment prev = fm.findFragmentByTag("confirm_close");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance("confirm_close", getString(R.string.prompt_close_setup));
        confirmDialog.show(ft, "confirm_close");
    }

    private void updateStepUi() {
        AppTheme appTheme = getAppTheme();
        // The header's themed shadow elevation is moved between the progress header and the main
        // header, depending on which one is on top.
        ShadowStyle shadowStyle = getAppTheme().getShadowStyle(appTheme.header.getShadow());
        float elevation = (shadowStyle == null) ? 0 : shadowStyle.getElevation(getBaseContext());

        // The progress header shows only on field pages. Example: 3 fields at step 2 shows step 2
        // of 3, with progress 2 out of a max of 3.
        if (step > 0 && step <= metaFieldsSteps) {
            progressHeader.setVisibility(View.VISIBLE);
            ViewCompat.setElevation(progressHeader, elevation);
            ViewCompat.setElevation(header, 0);

            stepText.setText(getString(R.string.format_setup_step, step, metaFieldCount));
            progressBar.setProgress(step);

            actionButton.setText(R.string.action_next);
            setTitle(R.string.title_device_info);
        } else {
            progressHeader.setVisibility(View.GONE);
            ViewCompat.setElevation(progressHeader, 0);
            ViewCompat.setElevation(header, elevation);

            if (step == metaFieldsSteps + 1) {
                setTitle(R.string.title_review);
                actionButton.setText(R.string.action_continue);
            } else if (step == metaFieldsSteps + 2) {
                actionButton.setText(R.string.action_save_template);
                setTitle(R.string.title_save_template);
            } else if (step == metaFieldsSteps + 3) {
                actionButton.setText(R.string.action_done);
                setTitle(R.string.title_setup_complete);
            } else {
                // Step 0, and any step outside the known range, counts as the start page. The
                // start button text depends on whether templates exist.
                if (templates != null && templates.length > 0) {
                    actionButton.setText(R.string.action_use_template);
                } else {
                    actionButton.setText(R.string.action_start);
                }
                setTitle(R.string.title_device_setup);
            }
        }
    }

    private void updateMetaField(MetaField metaField) {
        // Sends one field update. Any error comes back as an UpdateDeviceMetaFieldResponse.
        sendAction(new UpdateDeviceMetaFieldAction(deviceId, metaField));
    }

    /**
     * 创建以审查模式打开设备设置的 Intent
     *
     * @param context  Context
     * @param deviceId 设备 ID
     * @return Intent
     */
    public static Intent createReviewIntent(Context context, int deviceId) {
        // The action set here is the one onCreate checks to turn on review mode.
        Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.setAction("cc.zenbefen.appexport.SETUP_REVIEW");
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /**
     * 创建打开设备设置的 Intent
     *
     * @param context  Context
     * @param deviceId 设备 ID
     * @return Intent
     */
    public static Intent createIntent(Context context, int deviceId) {
        Intent intent = new Intent(context, DeviceSetupActivity.class);
        // No step extra is put, so onCreate reads -1 and builds the first page itself.
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    private Fragment getStepFragment(int step) {
        Fragment fragment;
        logger.debug("getStepFragment: step={}", step);
        // Maps a step number to its page. Example with 3 fields: 0 is start, 1 to 3 are fields 0
        // to 2, 4 is review, 5 is save template and 6 is complete. In review mode the start page
        // never offers templates.
        if (step == 0) {
            boolean withTemplate = !reviewMode && templates != null && templates.length > 0;
            fragment = SetupStartFragment.newInstance(deviceId, withTemplate);
        } else if (step == metaFieldsSteps + 1) {
            boolean withTemplate = templates != null && templates.length > 0;
            fragment = ReviewSetupFragment.newInstance(deviceId, withTemplate, metaFieldErrors);
        } else if (step == metaFieldsSteps + 2) {
            fragment = SaveTemplateFragment.newInstance(deviceId);
        } else if (step == metaFieldsSteps + 3) {
            fragment = new SetupCompleteFragment();
        } else {
            // Any step from 1 to metaFieldsSteps lands here and reads metaFields at step - 1.
            MetaField field = metaFields.get(step - 1);
            fragment = MetaFieldStepFragment.newInstance(deviceId, field);
        }
        return fragment;
    }

    protected Device getDevice() {
        // The device is looked up by ID in the profile singleton's device array on every call.
        // Callers treat null as a missing device.
        return (Device) UserProfile.INSTANCE.getDeviceMetaFieldsArray().get(deviceId);
    }

    public Runnable getHidePanelRunnable() {
        if (hidePanelAction == null) {
            hidePanelAction = this::hidePanel;
        }
        return hidePanelAction;
    }

    private void hidePanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    public Runnable getNextStepRunnable() {
        if (nextStepAction == null) {
            nextStepAction = this::moveToNextStep;
        }
        return nextStepAction;
    }

    public void moveToNextStep() {
        logger.debug("onMoveToNextStep: step={}", step);
        // On the completion page, Next ends the activity with RESULT_OK.
        if (step == metaFieldsSteps + 3) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            return;
        }

        Device device = getDevice();
        if (device == null) {
            Toast.makeText(this, R.string.error_device_not_found, Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_FIRST_USER + 3);
            finish();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            return;
        }

        ZenbefenApplication app = getZenbefenApplication();

        MetaFieldHelper metaFieldHelper = app.getMetaFieldHelper();
        if (step == metaFieldsSteps + 1) {
            // The review step checks the same filtered list the flow uses, stopping at the first
            // mandatory field that fails validation.
            MetaField[] requiredFields = metaFieldHelper.filter(device.getMetaFields(), true).toArray(MetaField.EMPTY);

            // 查找第一个未通过验证的必填字段
            boolean hasError = false;
            // index ends up at the position of that failing field, which is what the review page
            // scrolls to. If no field fails, the loop runs to the end and the value is not used.
            int index = 0;
            for (MetaField metaField : requiredFields) {
                if (metaField.isMandatory() && !metaField.validate()) {
                    hasError = true;
                    break;
                }
                index++;
            }

            if (hasError) {
                Fragment fragment = currentFragment;
                if (fragment instanceof ReviewSetupFragment) {
                    ReviewSetupFragment reviewFragment = (ReviewSetupFragment) fragment;
                    reviewFragment.scrollToMetaField(index);
                }
                logger.debug("onMoveToNextStep: ReviewSetupFragment.scrollToMetaField");
                // Returning here keeps the user on review, so the step does not advance.
                return;
            } else {
                if (requiredFields.length > 0) {
                    // When every field passes, all filtered fields are sent together in one
                    // update.
                    sendAction(new UpdateDeviceMetaFieldAction(deviceId, requiredFields));
                }
            }

        } else if (step == metaFieldsSteps + 2) {
            // 保存模板
            MetaFieldTemplates devicesMetaFieldTemplates = (MetaFieldTemplates) app.metaFieldTemplates;
            // The template is saved under the device's product ID with the device name as its
            // label. The fields to copy come from the helper's template filter.
            MetaField[] fieldsToCopy = metaFieldHelper.filterForTemplate(device.getMetaFields(), true, true).toArray(MetaField.EMPTY);
            devicesMetaFieldTemplates.saveTemplate(device.getProductId(),
                    new MetaFieldTemplates.Template(device.getName(), fieldsToCopy));

            logger.debug("onMoveToNextStep: saveMetaFieldTemplate metaFields={} device.meta={}",
                    fieldsToCopy, device.getMetaFields());
        }

        // A field page's value is sent only when the page reports no validation error. The
        // keyboard is then hidden if that page's text field has focus.
        if (currentFragment instanceof MetaFieldStepFragment && ((MetaFieldStepFragment) currentFragment).getValidationError() == null) {
            MetaFieldStepFragment pageFragment = (MetaFieldStepFragment) currentFragment;

            MetaField metaField = pageFragment.getMetaField();
            if (metaField != null) {
                updateMetaField(metaField);
            }

            if (currentFragment instanceof TextMetaFieldStepFragment) {
                TextMetaFieldStepFragment simplePageFragment = (TextMetaFieldStepFragment) currentFragment;
                EditText metaValue = simplePageFragment.getEditText();
                // 隐藏已聚焦编辑字段的键盘
                if (metaValue != null && metaValue.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(metaValue.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
        templateCallback = null;

        // The step number is used as both the fragment tag and the back-stack name. It never
        // starts with "meta_", so the overlay logic ignores these entries.
        step++;

        String stepName = String.valueOf(step);
        currentFragment = getStepFragment(step);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.step_container, currentFragment, stepName)
                .addToBackStack(stepName)
                .commit();
    }

    @Override
    public void showTemplatePicker(TemplatePickerHost.TemplateCallback callback) {
        // The panel is enabled and expanded. The callback is kept until the next step or a
        // template pick.
        slidingPanel.setEnabled(true);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        templateCallback = callback;
    }

    @Override
    public void onSetupComplete(boolean addToApp) {
        // The result code tells whether the device is added to the app. Adding also returns the
        // device ID and, when known, its product ID.
        if (addToApp) {
            Intent data = new Intent();
            data.putExtra("deviceId", deviceId);

            Device device = getDevice();
            if (device != null) {
                data.putExtra("deviceProductId", device.getProductId());
            }
            setResult(Activity.RESULT_FIRST_USER + 2, data);
        } else {
            setResult(Activity.RESULT_FIRST_USER + 1);
        }
        finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        super.onServerResponse(serverResponse);
        // 设备数据已刷新：重新计算元数据字段
        if (serverResponse instanceof DeviceResponse || serverResponse.getActionId() == 43) {
            Device device = getDevice();
            if (device != null) {
                ZenbefenApplication app = getZenbefenApplication();

                metaFields = app.getMetaFieldHelper().filter(device.getMetaFields(), true);
                metaFieldCount = metaFields.size();

                if (metaFieldErrors.length != metaFieldCount) {
                    metaFieldErrors = new String[metaFieldCount];
                }

                // In review mode the step layout and progress maximum stay fixed, so step numbers
                // keep their meaning.
                if (!reviewMode) {
                    metaFieldsSteps = metaFieldCount;
                    progressBar.setMax(metaFieldCount);
                }

                Fragment fragment = currentFragment;
                if (fragment instanceof ReviewSetupFragment) {
                    ReviewSetupFragment reviewFragment = (ReviewSetupFragment) fragment;
                    reviewFragment.setMetaFields(metaFields);
                }
            }
        } else if (serverResponse instanceof LoginResponse) {
            // After a login the device is requested again, which then flows back through the
            // branch above.
            sendAction(new GetDeviceAction(deviceId, true));
        } else if (serverResponse instanceof UpdateDeviceMetaFieldResponse) {
            UpdateDeviceMetaFieldResponse meta = (UpdateDeviceMetaFieldResponse) serverResponse;

            // Responses for other devices are ignored.
            if (meta.getDeviceId() != deviceId) {
                return;
            }

            // The field is found by ID in metaFields, and its position is the matching slot in
            // metaFieldErrors. Only the first match is recorded, and an unknown ID changes
            // nothing.
            int errorIndex = 0;
            int metaFieldId = meta.getMetaFieldId();
            for (MetaField field : metaFields) {
                if (field.getId() == metaFieldId) {
                    metaFieldErrors[errorIndex] = meta.getErrorMessage();
                    Fragment fragment = currentFragment;
                    if (fragment instanceof ReviewSetupFragment) {
                        ReviewSetupFragment reviewFragment = (ReviewSetupFragment) fragment;
                        reviewFragment.setMetaFieldError(metaFieldId, metaFieldErrors[errorIndex]);
                    }
                    return;
                }
                errorIndex++;
            }
        }
    }

}
