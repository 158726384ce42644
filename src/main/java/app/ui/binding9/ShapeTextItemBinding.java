/*
 * Binds an item holding a ShapeTextView and a TextView. inflate requires a parent, inflates the
 * layout into it and binds against the parent, so the parent becomes rootView. bind finds
 * shapeText, then text, and throws a NullPointerException naming whichever id is missing first.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ShapeTextView;

public final class ShapeTextItemBinding {
    private final View rootView;
    public final ShapeTextView shapeTextView;
    public final TextView textView;

    private ShapeTextItemBinding(View rootView, ShapeTextView shapeTextView, TextView textView) {
        this.rootView = rootView;
        this.shapeTextView = shapeTextView;
        this.textView = textView;
    }

    public static ShapeTextItemBinding bind(View view) {
        int i = ViewIds.shapeText;
        ShapeTextView shapeTextView = (ShapeTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        // text is looked up only once shapeText exists, so a layout lacking both reports
        // shapeText.
        if (shapeTextView != null) {
            i = ViewIds.text;
            TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                return new ShapeTextItemBinding(view, shapeTextView, textView);
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Null is rejected up front because the layout is inflated into parent and parent is then the
     * view that bind searches.
     */
    public static ShapeTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(LayoutIds.shapeTextItem, parent);
        return bind(parent);
    }
}
