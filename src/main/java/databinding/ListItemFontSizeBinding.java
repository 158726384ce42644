/*
 * Binds a label, a Slider and a text view that a font size row places directly in its host view.
 * inflate merges font_size_row into parent and then binds from parent, so getRoot returns the host
 * itself and the three views are found among its children.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.zenbefen.android.R;

/**
 * The views of the font_size_row layout, merged into ZenbefenListItemFontSizeLayout.
 */
public final class ListItemFontSizeBinding {
    private final View rootView;
    public final TextView label;
    public final Slider slider;
    public final TextView text;

    private ListItemFontSizeBinding(View rootView, TextView label, Slider slider, TextView text) {
        this.rootView = rootView;
        this.label = label;
        this.slider = slider;
        this.text = text;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static ListItemFontSizeBinding bind(View rootView) {
        int id;
        missingId: {
            // The ids are generic (label, slider, text); lookups go only through the root's
            // descendants, so a view with the same id elsewhere in the window is not picked up.
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = R.id.slider;
            Slider slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            // rootView is kept as given, with no cast, so any View host works.
            return new ListItemFontSizeBinding(rootView, label, slider, text);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static ListItemFontSizeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the merged views to parent itself, so no addView
        // follows.
        inflater.inflate(R.layout.font_size_row, parent);
        return bind(parent);
    }
}
