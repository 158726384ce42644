/*
 * Binds a button list item: it inflates or accepts a root view, finds a ZenbefenMaterialButton and
 * two TextViews under it, and keeps them as public fields. inflate always builds the view
 * unattached, adds it to the parent only on request, then hands the new root to bind. bind fails
 * with a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;

public final class ButtonItemBinding {
    private final ConstraintLayout rootView;
    public final ZenbefenMaterialButton button;
    public final TextView titleText;
    public final TextView subtitleText;

    private ButtonItemBinding(ConstraintLayout rootView, ZenbefenMaterialButton button, TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.button = button;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    /**
     * Inflating with attach false and adding afterwards makes the binding's root the item itself,
     * not the parent; attachToParent true needs a non-null parent.
     */
    public static ButtonItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.buttonItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ButtonItemBinding bind(View rootView) {
        // Ids are checked in the order button, label, text, and i always holds the id being tried,
        // so after a miss it names that view.
        int i = ViewIds.button;
        ZenbefenMaterialButton button = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
        if (button != null) {
            i = ViewIds.label;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
            if (titleText != null) {
                i = ViewIds.text;
                TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                if (subtitleText != null) {
                    // The root is cast only after all three children are found; a root that is not
                    // a ConstraintLayout throws ClassCastException here.
                    return new ButtonItemBinding((ConstraintLayout) rootView, button, titleText, subtitleText);
                }
            }
        }
        // Example: if the button is found but label is not, i still equals ViewIds.label and the
        // message names that resource.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
