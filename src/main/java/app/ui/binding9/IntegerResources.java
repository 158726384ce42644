/*
 * Wraps a single root view of the icon, title, subtitle, colour and end-icon list item type, with
 * no child lookups. inflate creates the view and passes it to bind, which checks for null and then
 * casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemIconTitleSubtitleColorEndIconLayout;
import com.zenbefen.android.R;

/**
 * Binds the list_item_icon_title_subtitle_color_end_icon layout, whose root is the ZenbefenListItemIconTitleSubtitleColorEndIconLayout itself.
 */
public final class IntegerResources {
    private final ZenbefenListItemIconTitleSubtitleColorEndIconLayout rootView;

    private IntegerResources(ZenbefenListItemIconTitleSubtitleColorEndIconLayout rootView) {
        this.rootView = rootView;
    }

    public ZenbefenListItemIconTitleSubtitleColorEndIconLayout getRoot() {
        return rootView;
    }

    /**
     * parent supplies layout params only; attachToParent true needs a parent.
     */
    public static IntegerResources inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is created unattached, so it is added to parent at most once below. It becomes
        // the root whether or not it was added.
        View root = inflater.inflate(R.layout.list_item_icon_title_subtitle_color_end_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root of another type throws ClassCastException.
     */
    public static IntegerResources bind(View rootView) {
        // Casting null succeeds in Java, so without this check a null root would give a binding
        // whose getRoot returns null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new IntegerResources((ZenbefenListItemIconTitleSubtitleColorEndIconLayout) rootView);
    }
}
