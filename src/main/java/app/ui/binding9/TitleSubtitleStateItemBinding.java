/*
 * Wraps one ZenbefenListItemTitleSubtitleStateLayout as an item binding. inflate builds it without
 * attaching, adds it to the parent only when attachToParent is true, then passes the new view to
 * bind. The binding's single field is that view, which getRootView returns.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleStateLayout;

public final class TitleSubtitleStateItemBinding {
    private final ZenbefenListItemTitleSubtitleStateLayout rootView;

    private TitleSubtitleStateItemBinding(ZenbefenListItemTitleSubtitleStateLayout rootView) {
        this.rootView = rootView;
    }

    public ZenbefenListItemTitleSubtitleStateLayout getRootView() {
        return rootView;
    }

    public static TitleSubtitleStateItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because addView is then called on it;
        // with false the parent is used only to generate layout params.
        View root = inflater.inflate(LayoutIds.titleSubtitleStateItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * There are no child lookups. The whole item is the root, which must be a
     * ZenbefenListItemTitleSubtitleStateLayout.
     */
    public static TitleSubtitleStateItemBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new TitleSubtitleStateItemBinding((ZenbefenListItemTitleSubtitleStateLayout) rootView);
    }
}
