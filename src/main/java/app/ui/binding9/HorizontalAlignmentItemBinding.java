/*
 * Wraps a single ZenbefenListItemHorizontalAlignmentLayout as an item binding and exposes it only
 * through getRootView. inflate builds the layout unattached, adds it to the parent when asked, and
 * passes the new view to bind, which rejects null and casts the root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemHorizontalAlignmentLayout;

public final class HorizontalAlignmentItemBinding {
    private final ZenbefenListItemHorizontalAlignmentLayout rootView;

    private HorizontalAlignmentItemBinding(ZenbefenListItemHorizontalAlignmentLayout rootView) {
        this.rootView = rootView;
    }

    public ZenbefenListItemHorizontalAlignmentLayout getRootView() {
        return rootView;
    }

    public static HorizontalAlignmentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so layout params can be generated from it; the view is
        // attached by the addView below, and only when attachToParent is true.
        View root = inflater.inflate(LayoutIds.horizontalAlignmentItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must itself be a ZenbefenListItemHorizontalAlignmentLayout, and no children are looked
     * up.
     */
    public static HorizontalAlignmentItemBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new HorizontalAlignmentItemBinding((ZenbefenListItemHorizontalAlignmentLayout) rootView);
    }
}
