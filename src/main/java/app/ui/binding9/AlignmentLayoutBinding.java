package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.list.widget.ZenbefenListItemVerticalAlignmentLayout;

/**
 * The vertical alignment row of the settings lists: its root is the row's layout, no children are
 * looked up.
 */
public final class AlignmentLayoutBinding {
    private final ZenbefenListItemVerticalAlignmentLayout root;

    private AlignmentLayoutBinding(ZenbefenListItemVerticalAlignmentLayout root) {
        this.root = root;
    }

    public ZenbefenListItemVerticalAlignmentLayout getRoot() {
        return root;
    }

    public static AlignmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.verticalAlignmentItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AlignmentLayoutBinding((ZenbefenListItemVerticalAlignmentLayout) root);
    }
}
