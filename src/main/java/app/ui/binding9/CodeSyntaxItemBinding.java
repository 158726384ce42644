/*
 * Binds the code syntax list item view, which is the root of its layout and the only view held.
 * getRoot returns the same instance that bind received.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemCodeSyntaxView;

public final class CodeSyntaxItemBinding {
    private final ZenbefenListItemCodeSyntaxView rootView;

    private CodeSyntaxItemBinding(ZenbefenListItemCodeSyntaxView rootView) {
        this.rootView = rootView;
    }

    /**
     * Rejects null with NullPointerException("rootView"); other view types fail the cast.
     */
    public static CodeSyntaxItemBinding bind(View rootView) {
        if (rootView != null) {
            return new CodeSyntaxItemBinding((ZenbefenListItemCodeSyntaxView) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static CodeSyntaxItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that adding to parent is controlled by attachToParent alone.
        View viewInflate = inflater.inflate(LayoutIds.codeSyntaxItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenListItemCodeSyntaxView getRoot() {
        return this.rootView;
    }
}
