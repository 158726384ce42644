/*
 * Holds the text input two-states list item that makes up the whole layout. inflate creates it,
 * adds it to parent if asked, and returns bind's wrapper around it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTextInputTwoStatesLayout;

public final class TextInputTwoStatesItemBinding {
    private final ZenbefenListItemTextInputTwoStatesLayout rootView;

    private TextInputTwoStatesItemBinding(ZenbefenListItemTextInputTwoStatesLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * Requires a non-null ZenbefenListItemTextInputTwoStatesLayout; otherwise
     * NullPointerException("rootView") or ClassCastException is thrown.
     */
    public static TextInputTwoStatesItemBinding bind(View rootView) {
        if (rootView != null) {
            return new TextInputTwoStatesItemBinding((ZenbefenListItemTextInputTwoStatesLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static TextInputTwoStatesItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that the addView below is the only attach step.
        View viewInflate = inflater.inflate(LayoutIds.textInputTwoStatesItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemTextInputTwoStatesLayout getRoot() {
        return this.rootView;
    }
}
