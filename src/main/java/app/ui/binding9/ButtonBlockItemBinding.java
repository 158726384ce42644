/*
 * Provides a typed handle to the button block list item, which is the layout's root and only bound
 * view. inflate creates it and passes it to bind.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemButtonBlockLayout;

public final class ButtonBlockItemBinding {
    private final ZenbefenListItemButtonBlockLayout rootView;

    private ButtonBlockItemBinding(ZenbefenListItemButtonBlockLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * A null view raises NullPointerException("rootView"). The cast raises ClassCastException for
     * any other view class.
     */
    public static ButtonBlockItemBinding bind(View rootView) {
        if (rootView != null) {
            return new ButtonBlockItemBinding((ZenbefenListItemButtonBlockLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static ButtonBlockItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View viewInflate = inflater.inflate(LayoutIds.buttonBlockItem, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemButtonBlockLayout getRoot() {
        return this.rootView;
    }
}
