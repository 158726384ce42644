/*
 * Shows a section header row in the widget list, made of a title and a divider, with top padding
 * that changes per section. The constructor starts every holder in the look used by non-first
 * sections. bind then keeps that look, or removes the divider and the top padding when the title
 * resource is the first section's.
 */
package app.widget.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;
import app.resources5.ResourceIds;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final View divider;

    HeaderViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(ViewIds.title);
        divider = itemView.findViewById(ViewIds.divider);
        divider.setVisibility(View.VISIBLE);
        // Top padding becomes half the bottom padding, cut down to an int; a bottom padding of 15
        // gives a top padding of 7.
        this.itemView.setPaddingRelative(this.itemView.getPaddingStart(),
                (int) (this.itemView.getPaddingBottom() / 2d),
                this.itemView.getPaddingEnd(),
                this.itemView.getPaddingBottom());
    }

    /**
     * sectionName is a string resource id: setText shows it, and it is compared by value with the
     * first section's id.
     */
    public void bind(int sectionName) {
        titleView.setText(sectionName);
        if (sectionName == ResourceIds.firstSectionTitle) {
            //the top section has no divider and no top padding
            divider.setVisibility(View.GONE);
            this.itemView.setPaddingRelative(this.itemView.getPaddingStart(),
                    0,
                    this.itemView.getPaddingEnd(),
                    this.itemView.getPaddingBottom());
        } else {
            // This is reset on every bind because holders are recycled. A holder last bound to the
            // first section would otherwise keep a hidden divider and zero top padding.
            divider.setVisibility(View.VISIBLE);
            this.itemView.setPaddingRelative(this.itemView.getPaddingStart(),
                    (int) (this.itemView.getPaddingBottom() / 2d),
                    this.itemView.getPaddingEnd(),
                    this.itemView.getPaddingBottom());
        }
    }
}
