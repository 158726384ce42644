/*
 * Wraps the dashed text list item view that is the root of its layout. inflate creates it,
 * attaches it to parent only on request, and returns bind's wrapper.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemDashedTextView;

public final class DashedTextItemBinding {
    private final ZenbefenListItemDashedTextView rootView;

    private DashedTextItemBinding(ZenbefenListItemDashedTextView rootView) {
        this.rootView = rootView;
    }

    /**
     * Null input throws NullPointerException("rootView"). A view that is not a
     * ZenbefenListItemDashedTextView throws ClassCastException.
     */
    public static DashedTextItemBinding bind(View rootView) {
        if (rootView != null) {
            return new DashedTextItemBinding((ZenbefenListItemDashedTextView) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static DashedTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params at this point.
        View viewInflate = inflater.inflate(LayoutIds.dashedTextItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemDashedTextView getRoot() {
        return this.rootView;
    }
}
