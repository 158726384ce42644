/*
 * Row holder for a section header in the widget list: it shows the title string and a divider and
 * sets its top padding from its bottom padding, with the first section's header losing both the
 * divider and its top padding.
 */
package app.widget.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;
import app.resources5.ResourceIds;

class TitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final View divider;

    TitleViewHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(ViewIds.title);
        this.divider = itemView.findViewById(ViewIds.divider);
        this.divider.setVisibility(View.VISIBLE);
        // Top padding becomes half the bottom padding, e.g. 16 px at the bottom gives 8 px at the
        // top.
        this.itemView.setPaddingRelative(
                this.itemView.getPaddingStart(),
                this.itemView.getPaddingBottom() / 2,
                this.itemView.getPaddingEnd(),
                this.itemView.getPaddingBottom());
    }

    public void bindTitle(int resId) {
        title.setText(resId);
        // Only the first section's header drops the divider and the top padding.
        if (resId == ResourceIds.first_section_title) {
            divider.setVisibility(View.GONE);
            this.itemView.setPaddingRelative(
                    this.itemView.getPaddingStart(),
                    0,
                    this.itemView.getPaddingEnd(),
                    this.itemView.getPaddingBottom());
        } else {
            // Holders are recycled, so other titles restore the divider and half-height top
            // padding that a first-section bind may have removed.
            divider.setVisibility(View.VISIBLE);
            this.itemView.setPaddingRelative(
                    this.itemView.getPaddingStart(),
                    this.itemView.getPaddingBottom() / 2,
                    this.itemView.getPaddingEnd(),
                    this.itemView.getPaddingBottom());
        }
    }

}
