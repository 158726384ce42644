/*
 * A vertical LinearLayout holding one non-wrapping FlexboxLayout row of chip TextViews, one per
 * GraphPeriod, from which a single period is picked. setPeriods sorts the periods by enum ordinal
 * and rebuilds the chips only when the sorted list differs from the stored one; otherwise it only
 * moves the selection. Each chip carries its period as its tag, and the shared click listener
 * reads that tag, calls setSelected and notifies the OnPeriodSelectedListener only when the
 * selection actually changes.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.R;
import cc.zenbefen.model.core.enums.GraphPeriod;

import com.google.android.flexbox.FlexboxLayout;

import java.util.Arrays;
import java.util.Comparator;

import app.util2.DeviceUtils;

public class GraphPeriodPickerView extends LinearLayout {

    private GraphPeriod selectedPeriod;
    private FlexboxLayout flexboxLayout;
    private OnPeriodSelectedListener listener;

    /**
     * Starts empty so the first setPeriods comparison needs no null check and any non-empty list
     * builds chips.
     */
    private GraphPeriod[] periods = new GraphPeriod[0];

    public GraphPeriodPickerView(final Context context) {
        super(context);
        initView(context);
    }

    public GraphPeriodPickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        flexboxLayout = new FlexboxLayout(context);
        // baseline alignment, no wrapping, row direction, packed to the start
        flexboxLayout.setAlignItems(3);
        flexboxLayout.setFlexWrap(0);
        flexboxLayout.setFlexDirection(0);
        flexboxLayout.setJustifyContent(0);
        addView(flexboxLayout, new LayoutParams(-1, -2));
    }

    public void setPeriods(final GraphPeriod selectedPeriod, final GraphPeriod[] newPeriods) {
        // Sorts the caller's array in place, so the same periods given in a different order
        // compare equal in the loop below.
        Arrays.sort(newPeriods, Comparator.comparingInt(Enum::ordinal));

        // Fast path: with identical periods the chips are kept and only the selection is updated.
        int size = periods.length;
        if (size == newPeriods.length) {
            boolean theSame = true;
            for (int i = 0; i < size; i++) {
                if (periods[i] != newPeriods[i]) {
                    theSame = false;
                    break;
                }
            }
            if (theSame) {
                setSelected(selectedPeriod);
                return;
            }
        }


        final Context context = getContext();
        flexboxLayout.removeAllViews();

        // Chip end margin is 4dp at density 2.0 or more and 2dp below it; for example density 3.0
        // gives 4dp, about 12px.
        float scale = getResources().getDisplayMetrics().density;
        float dpi = 2f;
        if (Float.compare(scale, 2) >= 0) {
            dpi = 4f;
        }
        final int marginEnd = DeviceUtils.dpToPxInt(dpi, context);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (GraphPeriod period : newPeriods) {
            TextView chip = (TextView) layoutInflater.inflate(R.layout.graph_period_chip, flexboxLayout, false);
            chip.setTag(period);
            chip.setOnClickListener(clickListener);
            chip.setText(period.labelResId);
            chip.setGravity(Gravity.CENTER);
            chip.setSelected(period == selectedPeriod);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Grow factor 1 on every chip splits the row's spare width equally between them.
            lp.setFlexGrow(1f);
            lp.setMarginEnd(marginEnd);
            flexboxLayout.addView(chip, lp);
        }

        // Stores a copy, so later in-place sorting of a caller's array cannot change the stored
        // list used for the next comparison.
        this.periods = Arrays.copyOf(newPeriods, newPeriods.length);
        // The field is set before setSelected, which then returns early; the chips already got
        // their selected state in the loop above.
        this.selectedPeriod = selectedPeriod;
        setSelected(selectedPeriod);
        invalidate();
        // requestLayout is skipped while a layout pass is running.
        if (!isInLayout()) {
            requestLayout();
        }
    }

    public GraphPeriod getSelected() {
        return this.selectedPeriod;
    }

    public void setOnGraphPeriodSelectedListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelected(GraphPeriod graphPeriod) {
        // Same period means no change, and the chips are not re-synced in that case.
        if (this.selectedPeriod == graphPeriod) {
            return;
        }
        selectedPeriod = graphPeriod;
        final int childCount = flexboxLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = flexboxLayout.getChildAt(i);
            // Reference comparison suffices because the tags are enum constants.
            v.setSelected(v.getTag() == graphPeriod);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // A disabled picker ignores taps, and the listener is not notified.
            if (!isEnabled()) {
                return;
            }

            final Object tag = v.getTag();
            if (tag instanceof GraphPeriod) {
                final GraphPeriod newPeriod = (GraphPeriod) tag;
                if (selectedPeriod == newPeriod) {
                    //already selected
                    return;
                }

                setSelected(newPeriod);
                if (listener != null) {
                    listener.onPeriodSelected(GraphPeriodPickerView.this, newPeriod);
                }
            }
        }
    };

    public interface OnPeriodSelectedListener {
        void onPeriodSelected(GraphPeriodPickerView source, GraphPeriod newPeriod);
    }
}
