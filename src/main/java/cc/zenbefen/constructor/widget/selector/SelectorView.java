/*
 * A RecyclerView that lays string items out in wrapping rows through a FlexboxLayoutManager and
 * hands every selection setting and query to the SelectorAdapter it creates for itself. Each
 * public method first checks that the current adapter is still a SelectorAdapter. If another
 * adapter has been set, the setters do nothing and getSelection returns an empty list.
 */
package cc.zenbefen.constructor.widget.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import decoration.SpacingItemDecoration;
import formatter.ItemFormatter;
import app.util2.DeviceUtils;
public class SelectorView extends RecyclerView {

    public interface SelectionListener {
        void onSelectionChanged(int position, boolean selected);
    }

    public SelectorView(Context context) {
        super(context);
        initView(context);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutManager(new FlexboxLayoutManager(context));
        setAdapter(new SelectorAdapter());
        // Nested scrolling is turned off, so this view does not pass nested scroll events to a
        // scrolling parent.
        setNestedScrollingEnabled(false);
        // The 4 dp gap is converted to pixels for the current display density before it goes to
        // the decoration.
        int nbsp = DeviceUtils.dpToPx(4.0F, context);
        addItemDecoration(new SpacingItemDecoration(nbsp) {
            // Spacing is applied only around selector items
            @Override
            protected boolean isDecorated(RecyclerView recyclerView, View itemView) {
                RecyclerView.ViewHolder holder = recyclerView.i0(itemView);
                return holder instanceof SelectorItemHolder;
            }
        });
    }

    public void setItems(List<String> items) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setItems(items);
        }
    }

    public void setItemsWithFormatter(List<String> items, ItemFormatter formatter) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setItemsWithFormatter(items, formatter);
        }
    }

    /**
     * Returns a new empty list, never null, when the adapter has been replaced by one of another
     * type.
     */
    public List<Integer> getSelection() {
        if (getAdapter() instanceof SelectorAdapter) {
            return ((SelectorAdapter) getAdapter()).getSelection();
        }
        return new ArrayList<>();
    }

    public void setMaxSelection(int maxSelection) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setMaxSelection(maxSelection);
        }
    }

    public void setOnSelectionChangedListener(SelectionListener listener) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setOnSelectionChangedListener(listener);
        }
    }

    /**
     * A call with no arguments passes an empty array to the adapter.
     */
    public void setSelection(int... position) {
        if (getAdapter() instanceof SelectorAdapter) {
            ((SelectorAdapter) getAdapter()).setSelection(position);
        }
    }
}
