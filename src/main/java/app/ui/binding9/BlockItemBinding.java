/*
 * Holds the block list item view that forms the whole inflated layout. bind validates and casts
 * it, and inflate creates it and optionally attaches it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockLayout;

public final class BlockItemBinding {
    private final ZenbefenListItemBlockLayout rootView;

    private BlockItemBinding(ZenbefenListItemBlockLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * Throws NullPointerException("rootView") on null and ClassCastException if the view is not a
     * ZenbefenListItemBlockLayout.
     */
    public static BlockItemBinding bind(View rootView) {
        if (rootView != null) {
            return new BlockItemBinding((ZenbefenListItemBlockLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static BlockItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Not attached here, so the parent only provides layout params.
        View viewInflate = inflater.inflate(LayoutIds.blockItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemBlockLayout getRoot() {
        return this.rootView;
    }
}
