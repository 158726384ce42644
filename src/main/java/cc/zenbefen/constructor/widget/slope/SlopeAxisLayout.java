/*
 * A form for one axis of a SlopeControl, with fields for the axis name, min, max, move step and
 * grid step. setAxis copies an axis into the fields, and applyToAxis writes the current field
 * contents back into an axis. An optional axisName XML attribute, or a later setAxisName call,
 * fills the title, the labels and the default name text through format strings. initViews runs
 * from both constructors, and every other method relies on the views it finds there.
 */
package cc.zenbefen.constructor.widget.slope;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.widget.controllers.SlopeControl;

import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styleable;

public class SlopeAxisLayout extends ConstraintLayout {

    /**
     * Each view field refers to a child of the inflated layout and is assigned in initViews.
     */
    private LabelTextView titleLabel;
    private ThemedEditText nameEdit;
    private LabelTextView minLabel;
    private LabelTextView maxLabel;
    private NumberEditText minEdit;
    private NumberEditText maxEdit;
    private LabelTextView moveStepLabel;
    private LabelTextView gridStepLabel;
    private NumberEditText moveStepEdit;
    private NumberEditText gridStepEdit;
    /**
     * Holds the name from the XML attribute or the latest setAxisName call, and is null when
     * neither has supplied one.
     */
    private String axisName;

    public SlopeAxisLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public SlopeAxisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Overwrites all five axis values with whatever the fields hold now, and the name is taken as
     * plain text from the edit field.
     */
    public void applyToAxis(SlopeControl.Axis axis) {
        axis.setName(nameEdit.getText().toString());
        axis.setMin(minEdit.getValue());
        axis.setMax(maxEdit.getValue());
        axis.setMoveStep(moveStepEdit.getValue());
        axis.setGridStep(gridStepEdit.getValue());
    }

    protected void initViews(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout as children, which lets the
        // findViewById calls below find them.
        inflate(context, Layouts.slopeAxisLayout, this);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            // No default style attribute or style resource is given, so the attribute comes from
            // the XML tag or the theme.
            TypedArray ta = theme.obtainStyledAttributes(attrs, Styleable.SlopeAxisLayout, 0, 0);
            axisName = ta.getString(Styleable.SlopeAxisLayout_axisName);
            // The TypedArray is recycled once the name has been read and must not be used after
            // this.
            ta.recycle();
        }

        titleLabel = findViewById(Ids.slopeTitle);
        nameEdit = findViewById(Ids.slopeNameEdit);
        minLabel = findViewById(Ids.slopeMinLabel);
        maxLabel = findViewById(Ids.slopeMaxLabel);
        minEdit = findViewById(Ids.slopeMinEdit);
        maxEdit = findViewById(Ids.slopeMaxEdit);
        moveStepLabel = findViewById(Ids.slopeMoveStepLabel);
        gridStepLabel = findViewById(Ids.slopeGridStepLabel);
        moveStepEdit = findViewById(Ids.slopeMoveStepEdit);
        gridStepEdit = findViewById(Ids.slopeGridStepEdit);

        // setAxisName runs only after the views are found because it writes to them, and without
        // the attribute the labels keep the layout's own text.
        if (axisName != null) {
            setAxisName(axisName);
        }
    }

    public void setAxis(SlopeControl.Axis axis) {
        // The digit limit is applied to the numeric fields before the axis values are written into
        // them.
        setMaximumFractionDigits(axis.getMaximumFractionDigits());
        nameEdit.setText(axis.getName());
        minEdit.setValue(axis.getMin());
        maxEdit.setValue(axis.getMax());
        moveStepEdit.setValue(axis.getMoveStep());
        gridStepEdit.setValue(axis.getGridStep());
    }

    public void setAxisName(String name) {
        this.axisName = name;

        Resources resources = getResources();

        // Each string resource is a format that takes the axis name as its one argument.
        titleLabel.setText(resources.getString(Strings.slopeAxisTitle, name));

        // This replaces the name edit text, so calling setAxisName after setAxis swaps the axis's
        // real name for the formatted default.
        nameEdit.setText(resources.getString(Strings.slopeAxisName, name));
        minLabel.setText(resources.getString(Strings.slopeMin, name));
        maxLabel.setText(resources.getString(Strings.slopeMax, name));
        moveStepLabel.setText(resources.getString(Strings.slopeMoveStep, name));
        gridStepLabel.setText(resources.getString(Strings.slopeGridStep, name));
    }

    /**
     * All four numeric fields share one digit count.
     */
    public void setMaximumFractionDigits(int newValue) {
        minEdit.setDigitsAfterZero(newValue);
        maxEdit.setDigitsAfterZero(newValue);
        moveStepEdit.setDigitsAfterZero(newValue);
        gridStepEdit.setDigitsAfterZero(newValue);
    }
}
