/*
 * A form for one point of a SlopeControl, with fields for the name, min and max. It follows the
 * same pattern as the axis form but has no step fields. setPoint copies a point into the fields,
 * and applyToPoint writes the fields back. An optional pointName XML attribute or a setPointName
 * call sets the title and the default texts. setPoint does not change the digit count, so
 * setMaximumFractionDigits must be called on its own to control precision.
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

public class SlopePointLayout extends ConstraintLayout {

    private LabelTextView titleLabel;
    private ThemedEditText nameEdit;
    private LabelTextView minLabel;
    private LabelTextView maxLabel;
    private NumberEditText minEdit;
    private NumberEditText maxEdit;
    private String pointName;

    public SlopePointLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public SlopePointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Overwrites the point's name, min and max with the current field contents.
     */
    public void applyToPoint(SlopeControl.Point point) {
        point.setName(nameEdit.getText().toString());
        point.setMin(minEdit.getValue());
        point.setMax(maxEdit.getValue());
    }

    protected void initViews(Context context, AttributeSet attrs) {
        inflate(context, Layouts.slopePointLayout, this);

        // The attribute is read with no default style, and the TypedArray is recycled straight
        // after.
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray ta = theme.obtainStyledAttributes(attrs, Styleable.SlopePointLayout, 0, 0);
            pointName = ta.getString(Styleable.SlopePointLayout_pointName);
            ta.recycle();
        }

        titleLabel = findViewById(Ids.slopeTitle);
        nameEdit = findViewById(Ids.slopeNameEdit);
        minLabel = findViewById(Ids.slopeMinLabel);
        maxLabel = findViewById(Ids.slopeMaxLabel);
        minEdit = findViewById(Ids.slopeMinEdit);
        maxEdit = findViewById(Ids.slopeMaxEdit);

        // Views must be found before this call because setPointName writes to them.
        if (pointName != null) {
            setPointName(pointName);
        }
    }

    public void setMaximumFractionDigits(int newValue) {
        minEdit.setDigitsAfterZero(newValue);
        maxEdit.setDigitsAfterZero(newValue);
    }

    /**
     * Leaves the fraction digits as they are, unlike the axis form's setAxis.
     */
    public void setPoint(SlopeControl.Point point) {
        nameEdit.setText(point.getName());
        minEdit.setValue(point.getMin());
        maxEdit.setValue(point.getMax());
    }

    public void setPointName(String name) {
        this.pointName = name;

        Resources resources = getResources();

        // The title shows the name as given, not through a format string, while the name edit and
        // the labels use formats.
        titleLabel.setText(name);
        nameEdit.setText(resources.getString(Strings.slopePointName, name));
        minLabel.setText(resources.getString(Strings.slopeMin, name));
        maxLabel.setText(resources.getString(Strings.slopeMax, name));
    }
}
