/*
 * Adds a fixed gap under each widget item row; header rows and any other holder type get no offset
 * from this decoration, so spacing appears only beneath MenuItemViewHolder rows.
 */
package app.widget.holder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpacing;

    public SpacingItemDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if (viewHolder instanceof MenuItemViewHolder) {
            outRect.bottom = bottomSpacing;
        }
    }
}
