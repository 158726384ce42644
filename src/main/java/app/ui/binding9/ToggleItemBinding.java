/*
 * Binds an item made of a TextView and a ZenbefenToggleLayout. inflate requires a parent, inflates
 * the layout into it and binds against the parent, which then serves as rootView. bind looks up
 * text and then toggle, and throws a NullPointerException carrying the resource name of the first
 * id not found.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenToggleLayout;

public final class ToggleItemBinding {
    private final View rootView;
    public final TextView textView;
    public final ZenbefenToggleLayout toggleLayout;

    private ToggleItemBinding(View rootView, TextView textView, ZenbefenToggleLayout toggleLayout) {
        this.rootView = rootView;
        this.textView = textView;
        this.toggleLayout = toggleLayout;
    }

    public static ToggleItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(LayoutIds.toggleItem, parent);
        return bind(parent);
    }

    public static ToggleItemBinding bind(View view) {
        int i = ViewIds.text;
        TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            // toggle is sought only after text is found, so if text is missing the error names
            // text even when toggle is missing too.
            i = ViewIds.toggle;
            ZenbefenToggleLayout toggleLayout = (ZenbefenToggleLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (toggleLayout != null) {
                return new ToggleItemBinding(view, textView, toggleLayout);
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
