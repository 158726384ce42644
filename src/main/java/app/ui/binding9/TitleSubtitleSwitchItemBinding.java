/*
 * Wraps one ZenbefenListItemTitleSubtitleSwitchLayout as an item binding. inflate builds it
 * unattached, adds it to the parent when attachToParent is true, and passes the new view to bind,
 * whose result exposes that view through getRootView.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleSwitchLayout;

public final class TitleSubtitleSwitchItemBinding {
    private final ZenbefenListItemTitleSubtitleSwitchLayout rootView;

    private TitleSubtitleSwitchItemBinding(ZenbefenListItemTitleSubtitleSwitchLayout rootView) {
        this.rootView = rootView;
    }

    public ZenbefenListItemTitleSubtitleSwitchLayout getRootView() {
        return rootView;
    }

    public static TitleSubtitleSwitchItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.titleSubtitleSwitchItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Null is rejected with a NullPointerException naming rootView; any other view that is not a
     * ZenbefenListItemTitleSubtitleSwitchLayout fails the cast with ClassCastException.
     */
    public static TitleSubtitleSwitchItemBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new TitleSubtitleSwitchItemBinding((ZenbefenListItemTitleSubtitleSwitchLayout) rootView);
    }
}
