/*
 * Binds a radio button, a color circle button and title and subtitle texts that a layout inflates
 * into a parent. bind looks them up in that order under the parent and stores them as public
 * fields. The first missing view stops binding, and its resource name goes into the exception.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenColorCircleButton;
import cc.zenbefen.theme.material.ZenbefenMaterialRadioButton;

public final class RadioButtonColorCircleBinding {
    public final ZenbefenColorCircleButton colorCircleButton;
    public final ZenbefenMaterialRadioButton radioButton;
    private final View rootView;
    public final TextView secondaryText;
    public final TextView titleText;

    private RadioButtonColorCircleBinding(View rootView, ZenbefenMaterialRadioButton radioButton, ZenbefenColorCircleButton colorCircleButton, TextView titleText, TextView secondaryText) {
        this.rootView = rootView;
        this.radioButton = radioButton;
        this.colorCircleButton = colorCircleButton;
        this.titleText = titleText;
        this.secondaryText = secondaryText;
    }

    public static RadioButtonColorCircleBinding bind(View rootView) {
        // A missing color button sets i directly in the else branch, while deeper failures pass
        // through i3. For example, a missing title leaves i3 as the title ID and then i = i3. A
        // missing subtitle first sets i3 = i4, so the same i = i3 step reports the subtitle ID.
        int i = ViewIds.radioButton;
        ZenbefenMaterialRadioButton radioButton = (ZenbefenMaterialRadioButton) ViewBindings.findChildViewById(rootView, i);
        if (radioButton != null) {
            int i2 = ViewIds.colorButton;
            ZenbefenColorCircleButton colorCircleButton = (ZenbefenColorCircleButton) ViewBindings.findChildViewById(rootView, i2);
            if (colorCircleButton != null) {
                int i3 = ViewIds.title;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i3);
                if (titleText != null) {
                    int i4 = ViewIds.subtitle;
                    TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, i4);
                    if (secondaryText != null) {
                        return new RadioButtonColorCircleBinding(rootView, radioButton, colorCircleButton, titleText, secondaryText);
                    }
                    i3 = i4;
                }
                i = i3;
            } else {
                i = i2;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static RadioButtonColorCircleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // Attaches to parent because it is a non-null root, so bind runs on parent.
            inflater.inflate(LayoutIds.radioButtonColorCircle, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
