/*
 * Holds the views for one table row. bind copies a Row's name, value, selected flag and icon tint
 * onto them, and the scale methods animate the whole item up to 110% and back.
 */
package app.table;

import reorder.ActionEnabled;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.model.core.widget.interfaces.table.Row;
import cc.zenbefen.theme.material.ZenbefenImageView;

final class RowViewHolder extends RecyclerView.ViewHolder implements ActionEnabled {
    private final ZenbefenImageView icon;
    private final TextView nameView;
    private final TextView valueView;

    RowViewHolder(View itemView) {
        super(itemView);
        // Some row layouts have no icon or value view, so these lookups may return null. bind
        // checks both, but it uses the name view without a check.
        this.icon = itemView.findViewById(ViewIds.icon);
        this.nameView = itemView.findViewById(ViewIds.name);
        this.valueView = itemView.findViewById(ViewIds.value);
    }

    @Override
    public void reset() {
        // do nothing
    }

    @Override
    public void scaleUp() {
        // Both animations use the platform's short animation time. scaleToNormal returns the item
        // to scale 1.0.
        ViewCompat.animate(this.itemView)
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(this.itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    @Override
    public void scaleToNormal() {
        ViewCompat.animate(this.itemView)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(this.itemView.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }

    /**
     * Two separate states are applied here. selected comes from the row and marks the item view
     * and icon. highlighted is computed by the adapter from selectedId and marks only the text
     * views. SRC_IN tints the icon with iconColor while keeping its shape.
     */
    public void bind(Row row, boolean highlighted, int iconColor) {
        boolean selected = row.isSelected();
        this.itemView.setSelected(selected);

        this.nameView.setSelected(highlighted);
        this.nameView.setText(row.getName());

        if (this.icon != null) {
            this.icon.setSelected(selected);
            this.icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        if (this.valueView != null) {
            this.valueView.setSelected(highlighted);
            this.valueView.setText(row.getValue());
        }
    }
}
