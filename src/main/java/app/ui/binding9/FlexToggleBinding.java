package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenFlexToggleLayout;
import com.zenbefen.android.R;

/**
 * The views of the flex_toggle_row layout, merged into ZenbefenListItemFlexToggleLayout.
 */
public final class FlexToggleBinding {
    private final View rootView;
    public final ZenbefenFlexToggleLayout toggleLayout;

    private FlexToggleBinding(View rootView, ZenbefenFlexToggleLayout toggleLayout) {
        this.rootView = rootView;
        this.toggleLayout = toggleLayout;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static FlexToggleBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.toggleLayout;
            ZenbefenFlexToggleLayout toggleLayout = ViewBindings.findChildViewById(rootView, id);
            if (toggleLayout == null) {
                break missingId;
            }
            return new FlexToggleBinding(rootView, toggleLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static FlexToggleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.flex_toggle_row, parent);
        return bind(parent);
    }
}
