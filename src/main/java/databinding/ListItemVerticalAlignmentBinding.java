/*
 * Binds the title and ZenbefenToggleLayout that a vertical alignment row merges into its host
 * view. inflate adds vertical_alignment_row's views to the required parent and binds from that
 * parent, so getRoot returns the host and both views are found below it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenToggleLayout;
import com.zenbefen.android.R;

/**
 * The views of the vertical_alignment_row layout, merged into ZenbefenListItemVerticalAlignmentLayout.
 */
public final class ListItemVerticalAlignmentBinding {
    private final View rootView;
    public final TextView title;
    public final ZenbefenToggleLayout toggleLayout;

    private ListItemVerticalAlignmentBinding(View rootView, TextView title, ZenbefenToggleLayout toggleLayout) {
        this.rootView = rootView;
        this.title = title;
        this.toggleLayout = toggleLayout;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static ListItemVerticalAlignmentBinding bind(View rootView) {
        int id;
        missingId: {
            // title is looked up first, so if both views are missing the message names R.id.title.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.toggleLayout;
            // The generic lookup is cast at this assignment, so a different view type under
            // toggleLayout throws ClassCastException.
            ZenbefenToggleLayout toggleLayout = ViewBindings.findChildViewById(rootView, id);
            if (toggleLayout == null) {
                break missingId;
            }
            return new ListItemVerticalAlignmentBinding(rootView, title, toggleLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static ListItemVerticalAlignmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument form attaches the views to parent itself, so nothing is added
        // afterwards.
        inflater.inflate(R.layout.vertical_alignment_row, parent);
        return bind(parent);
    }
}
