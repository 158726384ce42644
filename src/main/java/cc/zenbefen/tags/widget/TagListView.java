/*
 * A RecyclerView that flows tags in rows that wrap, using a flexbox layout manager, and passes the
 * tag array straight to its own TagListAdapter. Both constructors run the same setup, so the
 * layout manager, adapter and spacing decoration already exist when setTags is first called.
 */
package cc.zenbefen.tags.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Tag;
import com.google.android.flexbox.FlexboxItemDecoration;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.util2.DeviceUtils;
public class TagListView extends RecyclerView {

    private TagListAdapter adapter;
    private FlexboxLayoutManager layoutManager;

    public TagListView(Context context) {
        super(context);
        initView(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Arguments 0 and 1 are the flexbox library's row direction and wrap mode, so items fill a
        // line and then continue on the next.
        layoutManager = new FlexboxLayoutManager(context, 0, 1);
        layoutManager.Q2(0);
        setLayoutManager(layoutManager);

        adapter = new TagListAdapter();
        setAdapter(adapter);

        // The transparent 4 dp square adds only a gap between items, not a visible divider,
        // because the decoration takes its spacing from the drawable's size.
        FlexboxItemDecoration itemDecoration = new FlexboxItemDecoration(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setSize(DeviceUtils.dpToPx(4.f, context), DeviceUtils.dpToPx(4.f, context));
        itemDecoration.setDrawable(gradientDrawable);
        h(itemDecoration);
    }

    public FlexboxLayoutManager getFlexboxLayoutManager() {
        return layoutManager;
    }

    public void setTags(Tag[] tags) {
        adapter.setTags(tags);
    }
}
