/*
 * Binds a layout whose root view is itself the button, so bind casts the root instead of searching
 * its children. inflate creates the view from the layout resource, optionally adds it to parent,
 * then hands it to bind, which wraps it for access through getButton.
 */
package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.theme.material.ZenbefenMaterialButton;

import app.ui.res.LayoutRes;

public final class MaterialButtonBinding {
    @NonNull
    private final ZenbefenMaterialButton button;

    private MaterialButtonBinding(@NonNull ZenbefenMaterialButton button) {
        this.button = button;
    }

    @NonNull
    public ZenbefenMaterialButton getButton() {
        return button;
    }

    /**
     * Throws NullPointerException for a null root and ClassCastException if the root is not a
     * ZenbefenMaterialButton.
     */
    public static MaterialButtonBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            return new MaterialButtonBinding((ZenbefenMaterialButton) rootView);
        }
    }

    @NonNull
    public static MaterialButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; the root is added afterwards only when attachToParent
        // is true, which requires a non-null parent.
        View root = inflater.inflate(LayoutRes.materialButtonLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
