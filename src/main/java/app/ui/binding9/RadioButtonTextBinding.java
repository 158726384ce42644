/*
 * Binds a radio button with title and subtitle text views from a layout that is inflated into a
 * caller's parent. bind finds the three views by ID in that order and throws, naming the first one
 * missing.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialRadioButton;

public final class RadioButtonTextBinding {
    public final ZenbefenMaterialRadioButton radioButton;
    private final View rootView;
    public final TextView secondaryText;
    public final TextView titleText;

    private RadioButtonTextBinding(View rootView, ZenbefenMaterialRadioButton radioButton, TextView titleText, TextView secondaryText) {
        this.rootView = rootView;
        this.radioButton = radioButton;
        this.titleText = titleText;
        this.secondaryText = secondaryText;
    }

    public static RadioButtonTextBinding bind(View rootView) {
        // If the radio button and title are found but the subtitle is not, i2 = i3 and then i = i2
        // leave the subtitle ID in i. A missing title leaves i2 as the title ID before i = i2.
        int i = ViewIds.radioButton;
        ZenbefenMaterialRadioButton radioButton = (ZenbefenMaterialRadioButton) ViewBindings.findChildViewById(rootView, i);
        if (radioButton != null) {
            int i2 = ViewIds.title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i2);
            if (titleText != null) {
                int i3 = ViewIds.subtitle;
                TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, i3);
                if (secondaryText != null) {
                    return new RadioButtonTextBinding(rootView, radioButton, titleText, secondaryText);
                }
                i2 = i3;
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static RadioButtonTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // Attached to the non-null parent, so parent is both the inflate root and the view
            // bind searches.
            inflater.inflate(LayoutIds.radioButtonText, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
