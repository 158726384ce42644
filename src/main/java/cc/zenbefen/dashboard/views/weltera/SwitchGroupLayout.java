/*
 * Shows a group with a name, three label/value slots and a switch. It is either previewed from a
 * template or filled from a live group. onFinishInflate caches the switch and the slots, and every
 * later hook and bind method works on those references. The group's view data streams feed the
 * slots by index, while its first control data stream decides whether the switch is visible and
 * checked. applyGroupSize reshapes the Space view's aspect ratio and margins to match the number
 * of labels in the group.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.dashboard.Strings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.block.ViewPositioner;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.groups.GroupLabel;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;

/**
 * Switch with 3 labels group custom view
 */
public class SwitchGroupLayout extends BaseGroupLayout {

    /**
     * Stored so a listener set before inflation is still used, and so bindGroup can restore it
     * after setting the switch state.
     */
    private SmallSwitchButton.SmallSwitchCheckedListener checkedListener;

    private SmallSwitchButton switchButton;
    /**
     * Slot i shows group label i and view data stream i; getLabels returns this array itself, not
     * a copy.
     */
    private final LabelValueView[] labels = new LabelValueView[3];

    public SwitchGroupLayout(Context context) {
        super(context);
    }

    public SwitchGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelValueView[] getLabels() {
        return labels;
    }

    public SmallSwitchButton getSwitchButton() {
        return switchButton;
    }

    @Override
    protected void applyAlignment(@NonNull TextAlignment alignment) {
        super.applyAlignment(alignment);
        for (LabelValueView labelView : labels) {
            labelView.setAlignment(alignment);
        }
    }

    @Override
    protected void applyTextSize(int size) {
        super.applyTextSize(size);
        // Slots draw values at the full size and labels and icons at half that size, so 32 px
        // gives 16 px labels.
        for (LabelValueView labelView : labels) {
            labelView.setTextSize(size);
        }
    }

    @Override
    protected void applyTileTheme(AppTheme appTheme, WelteRaStyle tilesStyle) {
        super.applyTileTheme(appTheme, tilesStyle);
        for (LabelValueView labelView : labels) {
            labelView.applyTheme(appTheme);
        }
    }

    @Override
    protected void applyGroupSize(int groupLabelsSize) {
        super.applyGroupSize(groupLabelsSize);
        Space space = getSpace();
        if (space != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) space.getLayoutParams();
            Resources resources = getResources();
            // A single label takes its ratio from a string resource and a full group_margin on
            // each side.
            if (groupLabelsSize == 1) {
                params.dimensionRatio = resources.getString(Strings.single_group_ratio);
                int margin = resources.getDimensionPixelSize(Dimens.group_margin);
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
            } else {
                // For n labels the ratio is "n:1", and each side gets n times group_margin halved
                // with integer division, so n = 3 with a 15 px margin gives "3:1" and 22 px.
                params.dimensionRatio = groupLabelsSize + ":1";
                int margin = groupLabelsSize * resources.getDimensionPixelSize(Dimens.group_margin) / 2;
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
            }
            // Skipped while a layout pass is running; otherwise the new ratio and margins take
            // effect on the next pass.
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        switchButton = findViewById(Ids.switch_button);
        labels[0] = findViewById(Ids.label_1);
        labels[1] = findViewById(Ids.label_2);
        labels[2] = findViewById(Ids.label_3);

        // Posted so the positioner runs later on the UI thread, after inflation has finished.
        post(new ViewPositioner(switchButton, this));
    }


    /**
     * Binds a Switch with With 3 label Template to it's view.
     *
     * @param template Switch with 3 label template
     */
    public void bindTemplate(SwitchWith3LabelsGroupTemplate template) {
        setFontSize(template.getFontSize());

        getGroupNameView().setText(template.getName());

        // Preview state: the switch is on but disabled, and its visibility is left as it was.
        switchButton.setEnabled(false);
        switchButton.setChecked(true);
        switchButton.setCheckedColor(template.getSwitchColor());

        int i = 0;
        for (GroupLabel groupLabel : template.getGroupLabels()) {
            if (TextUtils.isEmpty(groupLabel.getIcon()) && TextUtils.isEmpty(groupLabel.getName())) {
                labels[i].setIconAndLabelVisibility(false);
            } else {
                labels[i].setIconAndLabelVisibility(true);
                labels[i].setLabelIcon(groupLabel.getIcon(), groupLabel.getIconColor());
                labels[i].setLabelText(groupLabel.getName(), groupLabel.getNameColor());
            }
            // Every preview value is the same fixed number, formatted by that label's own data
            // stream.
            labels[i].setFormattedValue("3.14159265",
                    groupLabel.getValueColor(), groupLabel.getDataStream());
            i += 1;
        }
    }

    /**
     * Binds a Switch With 3 labels Template and Group to it's view.
     *
     * @param template Switch with 3 labels template
     * @param group Group
     */
    public void bindGroup(SwitchWith3LabelsGroupTemplate template, Group group) {
        getGroupNameView().setText(group.getName());

        DataStream[] dataStreams = group.getViewDataStreams();
        DataStream[] controlDataStreams = group.getControlDataStreams();
        // The first control stream drives the switch. When isNotEmptyPin fails for it, the switch
        // is hidden and its listener is left untouched.
        if (BaseDataStream.isNotEmptyPin(controlDataStreams[0])) {
            if (switchButton.getVisibility() != VISIBLE) {
                switchButton.setVisibility(VISIBLE);
            }
            switchButton.setEnabled(true);
            switchButton.setCheckedColor(template.getSwitchColor());
            // The listener is detached around setChecked so state set from data is not reported as
            // a user toggle. The switch is checked only for the exact value "1".
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked("1".equals(controlDataStreams[0].getValue()));
            switchButton.setOnCheckedChangeListener(checkedListener);
        } else if (switchButton.getVisibility() == VISIBLE) {
            switchButton.setVisibility(GONE);
        }

        GroupLabel[] groupLabels = template.getGroupLabels();
        int i = 0;
        for (Label label : groupLabels) {
            // At most three labels are bound, one per slot, and label i pairs with view data
            // stream i.
            if (i >= 3) {
                break;
            }
            if (TextUtils.isEmpty(label.getIcon()) && TextUtils.isEmpty(label.getName())) {
                labels[i].setIconAndLabelVisibility(false);
            } else {
                labels[i].setIconAndLabelVisibility(true);
                labels[i].setLabelIcon(label.getIcon(), label.getIconColor());
                labels[i].setLabelText(label.getName(), label.getNameColor());
            }
            labels[i].setFormattedValue(dataStreams[i].getValue(),
                    label.getValueColor(), dataStreams[i]);
            i += 1;
        }
    }

    /**
     * Set a checked listener to the switch button
     *
     * @param checkedListener A checked listener to set
     */
    public void setOnCheckedChangeListener(SmallSwitchButton.SmallSwitchCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(checkedListener);
        }
    }
}
