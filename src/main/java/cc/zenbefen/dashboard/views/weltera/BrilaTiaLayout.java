/*
 * Shows a group of devices as one on/off button: a themed icon, the group name, a device count and
 * an offline count, with the look taken from the on or off State. bind fills everything from a
 * template and a Group, and the template-only bind shows a preview with no group. Touches go
 * through a GestureDetectorCompat: a tap on the icon toggles the selection, a tap elsewhere
 * clicks, and a long press long-clicks. Each toggle updates the icon and reports the buttonHigh or
 * buttonLow value to the GroupControlListener. The child views are looked up in onFinishInflate,
 * so they must exist before any other method runs.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.R;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ShapeImageView;
import cc.zenbefen.widget.themed.TagLabelTextView;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.groups.BrilaTiaTemplate;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.model.widget.weltera.tiles.State;

import util.ColorUtils;
import util.NumberParser;

/**
 * View for {@link BrilaTiaTemplate} type group
 *
 */
public class BrilaTiaLayout extends BaseGroupLayout {

    /**
     * Found in onFinishInflate; the tap hit test, setShape and applyState all depend on it.
     */
    private ShapeImageView iconView;

    private TagLabelTextView deviceCountView;
    private TagLabelTextView statusView;

    /**
     * Final instances whose contents are replaced through copy() in setStateOn and setStateOff, so
     * updateIconState always picks one of these two objects.
     */
    private final State stateOn = new State();
    private final State stateOff = new State();

    /**
     * The id reported to the listener; -1 after the template-only bind, where no Group is bound.
     */
    private int groupId = -1;
    /**
     * Values sent to the listener for selected (high) and not selected (low); both are replaced on
     * each bind.
     */
    private float buttonHigh = 1.0f;
    private float buttonLow = 0.0f;
    /**
     * When true a tap sends high and then low 50 ms later, rather than flipping the selection.
     */
    private boolean pushMode;

    private GroupControlListener controlListener;
    private GestureDetectorCompat gestureDetector;

    public BrilaTiaLayout(Context context) {
        super(context);
    }

    public BrilaTiaLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Mode 1 is the compact form: a single-line name, the one-line icon ratio and side margins on
     * the Space. Every other mode uses a two-line name, the two-line ratio and zero margins.
     */
    @Override
    protected void applyLayoutMode(int layoutMode) {
        super.applyLayoutMode(layoutMode);

        Space space = getSpace();
        if (space != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) space.getLayoutParams();
            Resources resources = getResources();
            if (layoutMode == 1) {
                getGroupNameView().setMinLines(1);
                getGroupNameView().setMaxLines(1);
                lp.dimensionRatio =
                        resources.getString(R.string.icon_ratio_one_line);
                int padding = resources.getDimensionPixelSize(R.dimen.icon_margin);
                lp.setMarginStart(padding);
                lp.setMarginEnd(padding);
            } else {
                getGroupNameView().setMinLines(2);
                getGroupNameView().setMaxLines(2);
                lp.dimensionRatio =
                        resources.getString(R.string.icon_ratio_two_lines);
                lp.setMarginStart(0);
                lp.setMarginEnd(0);
            }
            // Skipped while a layout pass is in progress, since the new params are picked up by
            // that pass.
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    /**
     * Runs after onFinishInflate has set the two label fields, which it forwards the theme to.
     */
    @Override
    public void onThemeChanged(AppTheme theme) {
        super.onThemeChanged(theme);
        deviceCountView.onThemeChanged(theme);
        statusView.onThemeChanged(theme);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must come before setShape below, which uses iconView.
        iconView = findViewById(R.id.icon);
        deviceCountView = findViewById(R.id.device_count);
        statusView = findViewById(R.id.status);

        setShape(Shape.CIRCLE);

        gestureDetector =
                new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

                    // Returning true claims the gesture, so the detector keeps getting events and
                    // can later report a long press or a single tap.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        //for handle onLongPress()
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        performLongClick();
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        handleTap(e);
                        return true;
                    }

                });

        // The listener returns what the detector returns; since onDown returns true, the whole
        // touch stream goes to the detector.
        setOnTouchListener(this::onTouch);
    }

    protected void updateIconState(boolean isOn) {
        applyState(isOn ? stateOn : stateOff);
    }

    /**
     * The listener is optional: updateSelection checks for null before calling it.
     */
    void setOnGroupControlDataStreamChangedListener(GroupControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Changes selection and icon without notifying the listener, so binding stored data does not
     * echo a control change back.
     */
    public void setSelection(boolean selected) {
        updateSelection(selected, false);
    }

    public void setShape(Shape shape) {
        iconView.setShape(shape);
    }

    public void setStateOff(State stateOff) {
        this.stateOff.copy(stateOff);
    }

    public void setStateOn(State stateOn) {
        this.stateOn.copy(stateOn);
    }

    /**
     * Hit test in parent coordinates: the point must be strictly inside the icon bounds, and for a
     * circle it must also be within radius (half the width) of the centre. Example: icon at left
     * 0, top 0, width 100, touch at (90, 90): the distance is about 56.6, more than 50, so a
     * corner of the box misses.
     */
    protected boolean isTouchOnIcon(MotionEvent event) {
        float y = event.getY();

        if (iconView.getTop() < y && y < iconView.getBottom()) {
            float x = event.getX();

            if (iconView.getLeft() < x && x < iconView.getRight()) {
                if (iconView.getShape() == Shape.CIRCLE) {
                    final int radius = iconView.getWidth() / 2;
                    float distance = (float) Math.sqrt(
                            Math.pow((x - (iconView.getLeft() + radius)), 2)
                                    + Math.pow((y - (iconView.getTop() + radius)), 2));
                    return distance < radius;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onTouch(View v, MotionEvent event) {
        //detecting possible long press
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * When the view or touch is disabled every tap becomes a plain click, so click handling still
     * works without toggling.
     */
    protected void handleTap(MotionEvent event) {
        if (!isEnabled() || !isTouchEnabled()) {
            performClick();
            return;
        }

        if (isTouchOnIcon(event)) {
            toggle();
        } else {
            performClick();
        }
    }

    /**
     * A stored value equal to buttonHigh selects the button; anything else, an unparseable value
     * (which falls back to buttonLow), or an empty pin leaves it off. Example: high 1, value "1"
     * parses to 1.0 and selects; "0.5" does not. Only the first control data stream is read.
     */
    public void bind(BrilaTiaTemplate groupTemplate, Group group) {
        setFontSize(groupTemplate.getFontSize());

        setStateOn(groupTemplate.getStateOn());
        setStateOff(groupTemplate.getStateOff());

        buttonLow = groupTemplate.getButtonLow();
        buttonHigh = groupTemplate.getButtonHigh();
        pushMode = groupTemplate.isPushMode();

        groupId = group.getId();
        getGroupNameView().setText(group.getName());
        deviceCountView.setVisibility(View.VISIBLE);
        // The plural resource picks the wording from the count, e.g. 1 device or 3 devices.
        int deviceCount = group.getDeviceIds().length;
        deviceCountView
                .setText(getResources().getQuantityString(R.plurals.devices_count, deviceCount, deviceCount));

        int offlineCount = group.getOfflineDeviceIds().length;
        // The status label is shown only when at least one device is offline.
        if (offlineCount == 0) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(
                    getResources().getString(R.string.format_offline_devices, offlineCount));
        }

        DataStream[] dataStreams = group.getControlDataStreams();
        if (BaseDataStream.isNotEmptyPin(dataStreams[0])) {
            float value = NumberParser.parseFloat(dataStreams[0].getValue(), groupTemplate.getButtonLow());
            if (groupTemplate.getButtonHigh() == value) {
                setSelection(true);
            } else {
                setSelection(false);
            }
        } else {
            setSelection(false);
        }
    }

    /**
     * Preview binding: groupId is -1, both labels are hidden and the off state is drawn directly,
     * without touching the selection.
     */
    public void bind(BrilaTiaTemplate brilaTiaTemplate) {
        setFontSize(brilaTiaTemplate.getFontSize());

        setStateOn(brilaTiaTemplate.getStateOn());
        setStateOff(brilaTiaTemplate.getStateOff());

        buttonLow = brilaTiaTemplate.getButtonLow();
        buttonHigh = brilaTiaTemplate.getButtonHigh();
        pushMode = brilaTiaTemplate.isPushMode();

        groupId = -1;
        getGroupNameView().setText(brilaTiaTemplate.getName());
        deviceCountView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        applyState(stateOff);
    }

    public ShapeImageView getIconView() {
        return iconView;
    }

    public TagLabelTextView getStatusView() {
        return statusView;
    }

    /**
     * The stroke color is derived from the tile color, so each state gets a matching outline.
     */
    private void applyState(State state) {
        iconView.setBackgroundColor(state.getTileColor());
        iconView.setStrokeColor(getContext(), ColorUtils.getStrokeColor(state.getTileColor()));
        iconView.setIcon(state.getIconName(), state.getIconColor());
    }

    /**
     * Push mode example: a tap sends String.valueOf(buttonHigh), e.g. "1.0", and 50 ms later
     * resetSelection sends buttonLow, e.g. "0.0". Otherwise a tap flips the current selection and
     * sends one value.
     */
    private void toggle() {
        if (pushMode) {
            updateSelection(true, true);
            postDelayed(this::resetSelection, 50);
        } else {
            updateSelection(!isSelected(), true);
        }
    }

    private void resetSelection() {
        updateSelection(false, true);
    }

    /**
     * Selection flag, redraw and icon state are all updated before the listener call, so it sees a
     * consistent view. The listener gets the group id, index 0 and the value as text.
     */
    private void updateSelection(boolean selected, boolean useListener) {
        setSelected(selected);
        invalidate();

        updateIconState(selected);

        if (useListener && controlListener != null) {
            controlListener.onControlChanged(groupId, 0,
                    selected ? String.valueOf(buttonHigh) : String.valueOf(buttonLow));
        }
    }

}
