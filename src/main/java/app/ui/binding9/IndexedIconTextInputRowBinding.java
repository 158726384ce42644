/*
 * Binds the indexed_icon_text_input_row layout, whose views are merged straight into a parent
 * rather than placed under their own root. inflate adds them to parent and binds from parent, so
 * getRoot returns that parent. bind finds the index text, two icons and the text input, and throws
 * on the first one absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import com.zenbefen.android.R;

/**
 * The views of the indexed_icon_text_input_row layout, merged into ZenbefenListItemIndexedIconTextInputLayout: the index, the icon, the text input and the end icon.
 */
public final class IndexedIconTextInputRowBinding {
    /**
     * The view the children were looked up in; after inflate this is the parent passed in, not a
     * view of this layout.
     */
    private final View rootView;
    public final ZenbefenMaterialTextView index;
    public final ZenbefenMaterialIconView icon;
    public final ZenbefenTextInputLayout inputLayout;
    public final ZenbefenMaterialIconView iconEnd;

    private IndexedIconTextInputRowBinding(View rootView, ZenbefenMaterialTextView index, ZenbefenMaterialIconView icon, ZenbefenTextInputLayout inputLayout, ZenbefenMaterialIconView iconEnd) {
        this.rootView = rootView;
        this.index = index;
        this.icon = icon;
        this.inputLayout = inputLayout;
        this.iconEnd = iconEnd;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static IndexedIconTextInputRowBinding bind(View rootView) {
        // Holds the id of the lookup under way, so a break leaves it on the missing view: if index
        // and icon exist but input_layout does not, the message names input_layout.
        int id;
        missingId: {
            id = R.id.index;
            ZenbefenMaterialTextView index = ViewBindings.findChildViewById(rootView, id);
            if (index == null) {
                break missingId;
            }
            id = R.id.icon;
            ZenbefenMaterialIconView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.input_layout;
            ZenbefenTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            id = R.id.icon_end;
            ZenbefenMaterialIconView iconEnd = ViewBindings.findChildViewById(rootView, id);
            if (iconEnd == null) {
                break missingId;
            }
            // Reached only with all four views found, so no field is ever null.
            return new IndexedIconTextInputRowBinding(rootView, index, icon, inputLayout, iconEnd);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static IndexedIconTextInputRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent this overload attaches the inflated views to it, so bind(parent)
        // can find them.
        inflater.inflate(R.layout.indexed_icon_text_input_row, parent);
        return bind(parent);
    }
}
