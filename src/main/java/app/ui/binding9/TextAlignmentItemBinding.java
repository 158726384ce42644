/*
 * Wraps the text alignment list item, which is the root of its layout and the only view bound.
 * inflate builds it, and bind validates and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTextAlignmentLayout;

public final class TextAlignmentItemBinding {
    private final ZenbefenListItemTextAlignmentLayout rootView;

    private TextAlignmentItemBinding(ZenbefenListItemTextAlignmentLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * Null throws NullPointerException("rootView"); a view of another class throws
     * ClassCastException.
     */
    public static TextAlignmentItemBinding bind(View rootView) {
        if (rootView != null) {
            return new TextAlignmentItemBinding((ZenbefenListItemTextAlignmentLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static TextAlignmentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent gives layout params only; attachment is decided by attachToParent below.
        View viewInflate = inflater.inflate(LayoutIds.textAlignmentItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemTextAlignmentLayout getRoot() {
        return this.rootView;
    }
}
