package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.zenbefen.android.R;

/**
 * The views of the title_state_row layout, merged into ZenbefenListItemTitleStateLayout.
 */
public final class ZenbefenListItemTitleStateBinding {
    private final View rootView;
    public final TextView title;
    public final Chip state;

    private ZenbefenListItemTitleStateBinding(View rootView, TextView title, Chip state) {
        this.rootView = rootView;
        this.title = title;
        this.state = state;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static ZenbefenListItemTitleStateBinding bind(View rootView) {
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
            return new ZenbefenListItemTitleStateBinding(rootView, title, state);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static ZenbefenListItemTitleStateBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.title_state_row, parent);
        return bind(parent);
    }
}
