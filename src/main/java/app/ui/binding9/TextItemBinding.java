/*
 * Wraps the text list item view that forms its layout's root. bind casts a given view, and inflate
 * builds a new one first.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTextView;

public final class TextItemBinding {
    private final ZenbefenListItemTextView rootView;

    private TextItemBinding(ZenbefenListItemTextView rootView) {
        this.rootView = rootView;
    }

    /**
     * A null view throws NullPointerException("rootView"), and a view that is not a
     * ZenbefenListItemTextView throws ClassCastException.
     */
    public static TextItemBinding bind(View rootView) {
        if (rootView != null) {
            return new TextItemBinding((ZenbefenListItemTextView) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static TextItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View viewInflate = inflater.inflate(LayoutIds.textItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemTextView getRoot() {
        return this.rootView;
    }
}
