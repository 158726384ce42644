/*
 * Gives typed access to an item layout made of one ZenbefenMaterialButton at its root. inflate
 * creates the button and passes it through bind.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;

public final class MaterialButtonItemBinding {
    private final ZenbefenMaterialButton rootView;

    private MaterialButtonItemBinding(ZenbefenMaterialButton rootView) {
        this.rootView = rootView;
    }

    /**
     * The root must be non-null and a ZenbefenMaterialButton, else NullPointerException or
     * ClassCastException is thrown.
     */
    public static MaterialButtonItemBinding bind(View rootView) {
        if (rootView != null) {
            return new MaterialButtonItemBinding((ZenbefenMaterialButton) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static MaterialButtonItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null for addView to succeed.
        View viewInflate = inflater.inflate(LayoutIds.materialButtonItem, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public ZenbefenMaterialButton getRoot() {
        return this.rootView;
    }
}
