/*
 * Shows a tile with three label/value slots and an optional switch. It is filled either from a
 * template alone, as a preview, or from a template plus a live tile. Views are looked up once in
 * onFinishInflate, and the bind methods and the alignment, text-size and theme hooks all work on
 * those cached references, so none of them may run before inflation finishes. Template labels map
 * to slots by position, and the fourth data stream, when present and not empty, drives the switch.
 * The checked listener is kept in a field so binding can detach it while it sets the switch state
 * and attach it again afterwards.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.block.ViewPositioner;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Label;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.LabelsTileTemplate;

/**
 * Layout that represents a Labels Tile: up to three label/value views and a switch.
 */
public class LabelsTileLayout extends EditLayoutListener {

    /**
     * Kept so a listener set before the switch is inflated is not lost, and so the bind methods
     * can put it back after they briefly set a null listener.
     */
    private SmallSwitchButton.SmallSwitchCheckedListener checkedListener;

    private SmallSwitchButton switchButton;
    /**
     * Fixed slots filled in onFinishInflate; label i of a template and data stream i both land in
     * slot i. getLabels hands out this array itself, not a copy.
     */
    private final LabelValueView[] labels = new LabelValueView[3];

    public LabelsTileLayout(Context context) {
        super(context);
    }

    public LabelsTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onTileClick(View v) {
        handleClick(false);
    }

    public LabelValueView[] getLabels() {
        return labels;
    }

    public SmallSwitchButton getSwitchButton() {
        return switchButton;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setOnClickListener(this::onTileClick);
    }

    /**
     * Alignment is pushed only into the label slots. The base implementation is not invoked, and
     * the lint annotation silences the warning that this omission raises.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void applyAlignment(@NonNull TextAlignment alignment) {
        for (LabelValueView labelView : labels) {
            labelView.setAlignment(alignment);
        }
    }

    @Override
    protected void applyTextSize(int size) {
        super.applyTextSize(size);
        // Each slot draws its value at the full size and its label and icon at half that size, so
        // 40 px gives 40 px values and 20 px labels.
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
    protected void onFinishInflate() {
        super.onFinishInflate();
        switchButton = findViewById(Ids.switch_button);
        labels[0] = findViewById(Ids.label_1);
        labels[1] = findViewById(Ids.label_2);
        labels[2] = findViewById(Ids.label_3);

        getNameTextView().setMinLines(1);
        getNameTextView().setMaxLines(1);

        // Posted so the positioner runs later on the UI thread, after this inflate callback has
        // returned.
        post(new ViewPositioner(switchButton, this));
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

    @Override
    protected void handleTouch(@NonNull MotionEvent event) {
        // In edit mode touches stop here, so the base class never sees them.
        if (isEditMode()) {
            return;
        }
        super.handleTouch(event);
    }

    /**
     * Binds a Labels Template to it's view.
     *
     * @param template Labels template
     */
    public void bindTemplate(LabelsTileTemplate template) {
        setFontSize(template.getFontSize());

        // Preview state: the switch starts disabled and on, and stays that way unless a fourth
        // data stream turns it into a live control below.
        switchButton.setEnabled(false);
        switchButton.setChecked(true);
        switchButton.setCheckedColor(template.getSwitchColor());

        DataStream[] dataStreams = template.getDataStreams();
        int count = dataStreams.length;

        int i = 0;
        for (Label label : template.getLabels()) {
            // Stops at the smallest of three slots, the stream count and the label count, so five
            // labels with two streams fill only slots 0 and 1.
            if (i >= 3 || i >= count) {
                break;
            }
            if (TextUtils.isEmpty(label.getIcon()) && TextUtils.isEmpty(label.getName())) {
                labels[i].setIconAndLabelVisibility(false);
            } else {
                labels[i].setIconAndLabelVisibility(true);
                labels[i].setLabelIcon(label.getIcon(), label.getIconColor());
                labels[i].setLabelText(label.getName(), label.getNameColor());
            }
            // The preview value is pi in the stream's own decimal format, so a format allowing two
            // fraction digits shows 3.14.
            labels[i].setFormattedValue(dataStreams[i].getDecimalFormat().format((float) Math.PI),
                    label.getValueColor(), template.getDataStreams()[i]);
            i += 1;
        }

        // Index 3 is the switch's stream. With three streams or fewer, or an empty fourth stream,
        // the switch is hidden.
        if (count >= 4 && dataStreams[3].isNotEmpty()) {
            if (switchButton.getVisibility() != VISIBLE) {
                switchButton.setVisibility(VISIBLE);
            }
            switchButton.setEnabled(true);
            switchButton.setCheckedColor(template.getSwitchColor());
            // Detaching the listener around setChecked keeps this state change, which comes from
            // data, from being reported as a user toggle.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(true);
            switchButton.setOnCheckedChangeListener(checkedListener);
        } else if (switchButton.getVisibility() == VISIBLE) {
            switchButton.setVisibility(GONE);
        }
    }

    /**
     * Binds a Labels Template and Tile to it's view.
     *
     * @param template Labels template
     * @param tile Tile
     */
    public void bindTile(LabelsTileTemplate template, Tile tile) {
        setFontSize(template.getFontSize());

        DataStream[] dataStreams = tile.getDataStreams();
        int count = dataStreams.length;

        int i = 0;
        for (Label label : template.getLabels()) {
            if (i >= 3 || i >= count) {
                break;
            }

            // An empty stream hides its slot but still advances i, so later labels keep their own
            // positions.
            if (dataStreams[i].isEmpty()) {
                if (labels[i].getVisibility() == VISIBLE) {
                    labels[i].setVisibility(GONE);
                }
                i += 1;
                continue;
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

            // Shown again here because an earlier bind may have hidden this recycled slot.
            if (labels[i].getVisibility() != VISIBLE) {
                labels[i].setVisibility(VISIBLE);
            }
            i += 1;
        }

        // Slots left unfilled are hidden so that a recycled view shows nothing from its last tile.
        while (i < 3) {
            if (labels[i].getVisibility() == VISIBLE) {
                labels[i].setVisibility(GONE);
            }
            i += 1;
        }

        if (count >= 4 && dataStreams[3].isNotEmpty()) {
            if (switchButton.getVisibility() != VISIBLE) {
                switchButton.setVisibility(VISIBLE);
            }
            switchButton.setEnabled(true);
            switchButton.setCheckedColor(template.getSwitchColor());
            switchButton.setOnCheckedChangeListener(null);
            // The switch is checked only when the value is exactly "1"; "0", "1.0" or null all
            // leave it off.
            switchButton.setChecked("1".equals(dataStreams[3].getValue()));
            switchButton.setOnCheckedChangeListener(checkedListener);
        } else if (switchButton.getVisibility() == VISIBLE) {
            switchButton.setVisibility(GONE);
        }
    }
}
