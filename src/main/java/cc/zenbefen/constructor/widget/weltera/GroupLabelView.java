/*
 * A variant of the label editor for group labels that adds a button showing the label's
 * aggregation function. It inflates its own layout through the getInflateLayout override and marks
 * its data stream block as a group stream. Clicks on the aggregation button reach the listener
 * only when that listener also implements AggregationListener.
 */
package cc.zenbefen.constructor.widget.weltera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.widget.themed.PickerButton;

import com.zenbefen.android.model.widget.weltera.groups.GroupLabel;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;

import res.Ids;
import res.Layouts;

public class GroupLabelView extends LabelView {

    public interface AggregationListener extends LabelView.LabelListener {
        void onAggregationSelected(int position);
    }

    private PickerButton aggregationButton;

    private AggregationListener changeListener;

    public GroupLabelView(Context context) {
        super(context);
    }

    public GroupLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getInflateLayout() {
        // LabelView.initViews inflates whatever layout id this returns.
        return Layouts.groupLabelView;
    }

    @Override
    public void bindGroupLabel(int index, GroupLabel label) {
        super.bindGroupLabel(index, label);
        // The shared fields are bound first, and then the button text is set from the label's
        // aggregation.
        setAggregationFunction(label.getAggregation());
    }

    @Override
    void initViews(Context context) {
        // This runs from the LabelView constructor, before this class's own field initializers, so
        // the fields assigned here must not have initializers of their own.
        super.initViews(context);

        getDataStreamBlock().setGroupDataStream(true);

        aggregationButton = findViewById(Ids.aggregationButton);
        aggregationButton.setOnClickListener(this::onAggregationClick);
    }

    public void setAggregationFunction(AggregationFunction aggregationFunction) {
        // The button shows the aggregation value's toString text.
        aggregationButton.setText(aggregationFunction.toString());
    }

    @Override
    public void setOnElementChangedListener(LabelListener listener) {
        super.setOnElementChangedListener(listener);
        // A listener that is null or lacks the aggregation callback clears changeListener, so
        // aggregation clicks are then ignored.
        if (listener instanceof AggregationListener) {
            this.changeListener = (AggregationListener) listener;
        } else {
            this.changeListener = null;
        }
    }

    private void onAggregationClick(View v) {
        if (changeListener != null) {
            // Reports the index stored by the last bind call.
            changeListener.onAggregationSelected(getIndex());
        }
    }
}
