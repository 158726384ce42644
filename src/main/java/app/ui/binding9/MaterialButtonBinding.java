/*
 * Wraps a layout whose root is a single ZenbefenMaterialButton. bind checks and casts that root,
 * and inflate builds it and may add it to parent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;

public final class MaterialButtonBinding {
    private final ZenbefenMaterialButton rootView;

    private MaterialButtonBinding(ZenbefenMaterialButton rootView) {
        this.rootView = rootView;
    }

    /**
     * Null throws NullPointerException("rootView"); a view that is not this button type throws
     * ClassCastException.
     */
    public static MaterialButtonBinding bind(View rootView) {
        if (rootView != null) {
            return new MaterialButtonBinding((ZenbefenMaterialButton) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static MaterialButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; addView below runs only when attachToParent is true.
        View viewInflate = inflater.inflate(LayoutIds.materialButton, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenMaterialButton getRoot() {
        return this.rootView;
    }
}
