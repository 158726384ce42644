/*
 * Holds typed references to the title, subtitle and end icon, each found by id under one root
 * view. inflate places the layout's views directly into the given parent and binds from that
 * parent, so the binding's root is the parent. bind is the only path to the private constructor
 * and reaches it only when all three views exist.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import com.zenbefen.android.R;

/**
 * The views of the title_subtitle_row layout, merged into ZenbefenListItemTitleSubtitleLayout.
 */
public final class TitleSubtitleLayoutBinding {
    private final View rootView;
    public final TextView title;
    public final TextView subtitle;
    public final ZenbefenMaterialIconView endIcon;

    private TitleSubtitleLayoutBinding(View rootView, TextView title, TextView subtitle, ZenbefenMaterialIconView endIcon) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.endIcon = endIcon;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static TitleSubtitleLayoutBinding bind(View rootView) {
        int id;
        // id changes before every lookup, so a break leaves it naming the view that failed. A full
        // pass returns and never reaches the throw.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.endIcon;
            ZenbefenMaterialIconView endIcon = ViewBindings.findChildViewById(rootView, id);
            if (endIcon == null) {
                break missingId;
            }
            return new TitleSubtitleLayoutBinding(rootView, title, subtitle, endIcon);
        }
        // Example: if title and subtitle are found but endIcon is not, the message names
        // R.id.endIcon.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static TitleSubtitleLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The inflater's return value is dropped, because bind reaches the new views through
        // parent.
        inflater.inflate(R.layout.title_subtitle_row, parent);
        return bind(parent);
    }
}
