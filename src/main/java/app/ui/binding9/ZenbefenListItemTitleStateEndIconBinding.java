/*
 * Holds the title, state chip and end icon of the title-state-icon row as typed fields. inflate
 * attaches the row's views to the caller's parent and binds that parent, so the binding's root is
 * the parent. bind searches the root for the title, the chip and the icon in that order. It either
 * returns a binding with all three views or throws NullPointerException naming the id that failed,
 * so no field is ever null.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import com.google.android.material.chip.Chip;
import com.zenbefen.android.R;

/**
 * The views of the title_state_end_icon_row layout, merged into ZenbefenListItemTitleStateEndIconLayout.
 */
public final class ZenbefenListItemTitleStateEndIconBinding {
    private final View rootView;
    public final TextView title;
    public final Chip state;
    public final ZenbefenMaterialIconView endIcon;

    private ZenbefenListItemTitleStateEndIconBinding(View rootView, TextView title, Chip state, ZenbefenMaterialIconView endIcon) {
        this.rootView = rootView;
        this.title = title;
        this.state = state;
        this.endIcon = endIcon;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static ZenbefenListItemTitleStateEndIconBinding bind(View rootView) {
        // Updated before each lookup, so after a break it names the view whose search failed.
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.state;
            Chip state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }
            id = R.id.endIcon;
            ZenbefenMaterialIconView endIcon = ViewBindings.findChildViewById(rootView, id);
            if (endIcon == null) {
                break missingId;
            }
            // Reached only when all three lookups succeeded; every failure has already broken out
            // above.
            return new ZenbefenListItemTitleStateEndIconBinding(rootView, title, state, endIcon);
        }
        // For example, a root with a title and a chip but no icon leaves id at R.id.endIcon, and
        // the message gives that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static ZenbefenListItemTitleStateEndIconBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The views are attached to parent by this inflate call, and bind then looks for them
        // under parent.
        inflater.inflate(R.layout.title_state_end_icon_row, parent);
        return bind(parent);
    }
}
