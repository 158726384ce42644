/*
 * Binds a check box list item whose views are inflated straight into a given parent: a
 * ZenbefenMaterialCheckBox, a ZenbefenColorCircleButton and two TextViews. inflate requires a
 * parent, inflates into it and then binds against that parent, so the binding's root is the parent
 * rather than a separate item view. bind looks the four children up in a fixed order and throws on
 * the first one that is missing.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenColorCircleButton;
import cc.zenbefen.theme.material.ZenbefenMaterialCheckBox;

public final class CheckBoxItemBinding {
    private final View rootView;
    public final ZenbefenMaterialCheckBox checkBox;
    public final ZenbefenColorCircleButton colorCircleButton;
    public final TextView titleText;
    public final TextView subtitleText;

    private CheckBoxItemBinding(View rootView, ZenbefenMaterialCheckBox checkBox,
            ZenbefenColorCircleButton colorCircleButton, TextView titleText,
            TextView subtitleText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.colorCircleButton = colorCircleButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * A null parent is rejected before inflating, because the layout is always attached to it and
     * the parent is the view that bind then searches.
     */
    public static CheckBoxItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent because parent is
        // non-null.
        inflater.inflate(LayoutIds.checkBoxItem, parent);
        return bind(parent);
    }

    public static CheckBoxItemBinding bind(View view) {
        // Lookup order is checkbox, colorButton, label, text; the nesting means a later view is
        // only searched for when every earlier one exists.
        int i = ViewIds.checkbox;
        ZenbefenMaterialCheckBox checkBox = (ZenbefenMaterialCheckBox) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (checkBox != null) {
            i = ViewIds.colorButton;
            ZenbefenColorCircleButton colorCircleButton = (ZenbefenColorCircleButton) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (colorCircleButton != null) {
                i = ViewIds.label;
                TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (titleText != null) {
                    i = ViewIds.text;
                    TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                    if (subtitleText != null) {
                        return new CheckBoxItemBinding(view, checkBox, colorCircleButton, titleText, subtitleText);
                    }
                }
            }
        }
        // i is the id of the lookup that failed, for example colorButton when the check box exists
        // but the circle button does not.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
