/*
 * Holds typed references to the title, icon, text input layout and visibility check box, each
 * found by id under one root view. inflate places the layout's views straight into the given
 * parent and then binds from that parent, so the binding's root is the parent itself. Instances
 * come only from bind, which constructs one only after all four lookups return a view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import com.google.android.material.checkbox.MaterialCheckBox;

import com.zenbefen.android.R;

/**
 * The views of the label_layout layout, merged into ZenbefenListItemWidgetLabelLayout: the row's title, the label text input, its icon and its visibility check box.
 */
public final class LabelLayoutBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ZenbefenMaterialTextView title;
    @NonNull
    public final ZenbefenMaterialIconView icon;
    @NonNull
    public final ZenbefenTextInputLayout input;
    /**
     * A view with this id that is not a MaterialCheckBox fails the cast at assignment rather than
     * being reported as missing.
     */
    @NonNull
    public final MaterialCheckBox visibility;

    private LabelLayoutBinding(@NonNull View rootView, @NonNull ZenbefenMaterialTextView title, @NonNull ZenbefenMaterialIconView icon, @NonNull ZenbefenTextInputLayout input, @NonNull MaterialCheckBox visibility) {
        this.rootView = rootView;
        this.title = title;
        this.icon = icon;
        this.input = input;
        this.visibility = visibility;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    @NonNull
    public static LabelLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // NonNull marks are not enforced at run time, so this explicit check gives a null parent
        // an exception named "parent" before inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.label_layout, parent);
        return bind(parent);
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    @NonNull
    public static LabelLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search so that a break leaves it on the missing view. Only a full
        // pass returns, so the throw always follows a break.
        missingId: {
            id = R.id.title;
            ZenbefenMaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.icon;
            ZenbefenMaterialIconView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.input;
            ZenbefenTextInputLayout input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            id = R.id.visibility;
            MaterialCheckBox visibility = ViewBindings.findChildViewById(rootView, id);
            if (visibility == null) {
                break missingId;
            }
            return new LabelLayoutBinding(rootView, title, icon, input, visibility);
        }
        // Example: with title and icon present but input absent, the message names R.id.input, and
        // visibility is never searched for.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

