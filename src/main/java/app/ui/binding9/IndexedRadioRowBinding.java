/*
 * Holds typed references to the index, radio button, title and subtitle views, each found by id
 * under one root view. inflate adds the layout's views straight into the given parent and then
 * calls bind on that parent, so the binding's root is the parent itself. Instances come only from
 * bind, and only after every lookup has succeeded.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialRadioButton;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import com.zenbefen.android.R;

/**
 * The views of the indexed_radio_row layout, merged into ZenbefenListItemIndexedRadioLayout: the index, the radio button, the title and the subtitle.
 */
public final class IndexedRadioRowBinding {
    private final View rootView;
    public final ZenbefenMaterialTextView index;
    public final ZenbefenMaterialRadioButton radioButton;
    public final ZenbefenMaterialTextView title;
    public final ZenbefenMaterialTextView subtitle;

    private IndexedRadioRowBinding(View rootView, ZenbefenMaterialTextView index, ZenbefenMaterialRadioButton radioButton, ZenbefenMaterialTextView title, ZenbefenMaterialTextView subtitle) {
        this.rootView = rootView;
        this.index = index;
        this.radioButton = radioButton;
        this.title = title;
        this.subtitle = subtitle;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static IndexedRadioRowBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it naming the view that was not found. A
        // run where all four views are found returns inside the block and never reaches the throw.
        missingId: {
            id = R.id.index;
            ZenbefenMaterialTextView index = ViewBindings.findChildViewById(rootView, id);
            if (index == null) {
                break missingId;
            }
            id = R.id.radioButton;
            ZenbefenMaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton == null) {
                break missingId;
            }
            id = R.id.title;
            ZenbefenMaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.subtitle;
            ZenbefenMaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            return new IndexedRadioRowBinding(rootView, index, radioButton, title, subtitle);
        }
        // Example: with index and radioButton present but title absent, the message ends with the
        // resource name of R.id.title in package:type/entry form, and subtitle is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static IndexedRadioRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The return value is not kept, because the new views are reached through parent, which
        // bind searches.
        inflater.inflate(R.layout.indexed_radio_row, parent);
        return bind(parent);
    }
}
