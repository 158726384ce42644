/*
 * Binds an item made of a ZenbefenColorCircleButton, a ZenbefenMaterialTextView and a
 * ZenbefenVisibilityCheckBox. inflate puts the layout into a required parent and binds against
 * that parent, so rootView is the parent. bind can also be called on any view that already
 * contains the three children, and a missing child ends it with a NullPointerException naming its
 * resource.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenColorCircleButton;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import cc.zenbefen.theme.material.ZenbefenVisibilityCheckBox;

public final class ColorCircleItemBinding {
    private final View rootView;
    public final ZenbefenColorCircleButton colorCircleButton;
    public final ZenbefenMaterialTextView titleText;
    public final ZenbefenVisibilityCheckBox visibilityCheckBox;

    private ColorCircleItemBinding(View rootView, ZenbefenColorCircleButton colorCircleButton,
            ZenbefenMaterialTextView titleText, ZenbefenVisibilityCheckBox visibilityCheckBox) {
        this.rootView = rootView;
        this.colorCircleButton = colorCircleButton;
        this.titleText = titleText;
        this.visibilityCheckBox = visibilityCheckBox;
    }

    /**
     * Children are found in the order colorButton, text, visibilityCheckbox, and each is cast to
     * its custom class, so a child with the right id but another type throws ClassCastException.
     */
    public static ColorCircleItemBinding bind(View view) {
        int i = ViewIds.colorButton;
        ZenbefenColorCircleButton colorcirclebutton = (ZenbefenColorCircleButton) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (colorcirclebutton != null) {
            i = ViewIds.text;
            ZenbefenMaterialTextView materialtextview = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (materialtextview != null) {
                i = ViewIds.visibilityCheckbox;
                ZenbefenVisibilityCheckBox visibilitycheckbox = (ZenbefenVisibilityCheckBox) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (visibilitycheckbox != null) {
                    return new ColorCircleItemBinding(view, colorcirclebutton, materialtextview, visibilitycheckbox);
                }
            }
        }
        // Reached only when a lookup returned null; i then holds that view's id, for example
        // visibilityCheckbox when only the first two were found.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * parent must be non-null: it receives the inflated views and is the view passed to bind.
     */
    public static ColorCircleItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(LayoutIds.colorCircleItem, parent);
        return bind(parent);
    }
}
