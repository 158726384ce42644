/*
 * Binds a layout that adds a barrier, a radio button, a number input and two text views to an
 * existing parent. inflate adds the views to the parent, and bind looks each one up by ID among
 * the parent's children. All five must be present or bind throws.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialRadioButton;

public final class BarrierRadioNumberInputBinding {
    public final Barrier barrier;
    public final ZenbefenNumberInputLayout numberInput;
    public final ZenbefenMaterialRadioButton radioButton;
    private final View rootView;
    public final TextView secondaryText;
    public final TextView titleText;

    private BarrierRadioNumberInputBinding(View rootView, Barrier barrier, ZenbefenMaterialRadioButton radioButton, ZenbefenNumberInputLayout numberInput, TextView titleText, TextView secondaryText) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.radioButton = radioButton;
        this.numberInput = numberInput;
        this.titleText = titleText;
        this.secondaryText = secondaryText;
    }

    public static BarrierRadioNumberInputBinding bind(View rootView) {
        // Each lookup stores its ID in a fresh variable, and each failed branch copies the inner
        // ID outward, so i ends as the first ID not found. Example: if barrier, radio button,
        // input and title are found but the subtitle is missing, the code sets i4 = i5, i3 = i4,
        // i2 = i3 and i = i2, so the message names the subtitle ID.
        int i = ViewIds.barrier;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, i);
        if (barrier != null) {
            int i2 = ViewIds.radioButton;
            ZenbefenMaterialRadioButton radioButton = (ZenbefenMaterialRadioButton) ViewBindings.findChildViewById(rootView, i2);
            if (radioButton != null) {
                int i3 = ViewIds.input;
                ZenbefenNumberInputLayout numberInput = (ZenbefenNumberInputLayout) ViewBindings.findChildViewById(rootView, i3);
                if (numberInput != null) {
                    int i4 = ViewIds.title;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, i4);
                    if (titleText != null) {
                        int i5 = ViewIds.subtitle;
                        TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, i5);
                        if (secondaryText != null) {
                            return new BarrierRadioNumberInputBinding(rootView, barrier, radioButton, numberInput, titleText, secondaryText);
                        }
                        i4 = i5;
                    }
                    i3 = i4;
                }
                i2 = i3;
            }
            i = i2;
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static BarrierRadioNumberInputBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // With a non-null root, the two-argument inflate attaches the inflated views to
            // parent, which is why bind is then run on parent itself.
            inflater.inflate(LayoutIds.barrierRadioNumberInput, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
