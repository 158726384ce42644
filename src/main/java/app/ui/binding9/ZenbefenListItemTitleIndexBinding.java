/*
 * Gives typed access to the index text and the title of the indexed-title row. inflate adds the
 * row's views into the caller's parent and binds that parent, so getRoot returns the parent. bind
 * finds the index first, then the title, and builds the binding only when both are present.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import com.zenbefen.android.R;

/**
 * The views of the title_index_row layout, merged into ZenbefenListItemTitleIndexLayout.
 */
public final class ZenbefenListItemTitleIndexBinding {
    private final View rootView;
    public final TextView index;
    public final ZenbefenMaterialTextView title;

    private ZenbefenListItemTitleIndexBinding(View rootView, TextView index, ZenbefenMaterialTextView title) {
        this.rootView = rootView;
        this.index = index;
        this.title = title;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static ZenbefenListItemTitleIndexBinding bind(View rootView) {
        // Holds the current lookup's id outside the block, so that the throw can name it.
        int id;
        missingId: {
            id = R.id.index;
            TextView index = ViewBindings.findChildViewById(rootView, id);
            if (index == null) {
                break missingId;
            }
            id = R.id.title;
            ZenbefenMaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            return new ZenbefenListItemTitleIndexBinding(rootView, index, title);
        }
        // If the index is found but the title is not, id still holds R.id.title, so the message
        // ends with that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static ZenbefenListItemTitleIndexBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so parent ends up holding the children that
        // bind then finds.
        inflater.inflate(R.layout.title_index_row, parent);
        return bind(parent);
    }
}
