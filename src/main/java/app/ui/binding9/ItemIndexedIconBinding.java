/*
 * Holds typed references to the start icon, index text, title text and end icon, each found by id
 * under one root view. inflate adds the layout's views directly into the parent and then runs bind
 * on that parent, so getRoot returns the parent. bind is the only caller of the private
 * constructor and calls it only when every lookup has found a view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import com.zenbefen.android.R;

/**
 * The views of the indexed_icon_row layout, merged into ZenbefenListItemIndexedIconLayout.
 */
public final class ItemIndexedIconBinding {
    private final View rootView;
    public final ZenbefenMaterialIconView icon;
    /**
     * A view with this id that is not a TextView fails the cast at assignment rather than being
     * reported as missing.
     */
    public final TextView index;
    public final TextView title;
    public final ZenbefenMaterialIconView iconEnd;

    private ItemIndexedIconBinding(View rootView, ZenbefenMaterialIconView icon, TextView index, TextView title, ZenbefenMaterialIconView iconEnd) {
        this.rootView = rootView;
        this.icon = icon;
        this.index = index;
        this.title = title;
        this.iconEnd = iconEnd;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static ItemIndexedIconBinding bind(View rootView) {
        int id;
        // The id is assigned before each search, so after a break it names the view that was not
        // found. Success returns from within the block and skips the throw.
        missingId: {
            id = R.id.icon;
            ZenbefenMaterialIconView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.index;
            TextView index = ViewBindings.findChildViewById(rootView, id);
            if (index == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.iconEnd;
            ZenbefenMaterialIconView iconEnd = ViewBindings.findChildViewById(rootView, id);
            if (iconEnd == null) {
                break missingId;
            }
            return new ItemIndexedIconBinding(rootView, icon, index, title, iconEnd);
        }
        // Example: if icon, index and title are all present but iconEnd is not, the message names
        // R.id.iconEnd.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static ItemIndexedIconBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.indexed_icon_row, parent);
        return bind(parent);
    }
}
