/*
 * inflate builds the address_form layout and passes its root to bind, which resolves the prompt,
 * the street input, the location button, the city, state and zip inputs and the country picker in
 * that order. Lookup stops at the first view that is absent and throws a NullPointerException
 * naming it; otherwise the seven views become public fields, with the root LinearLayout returned
 * by getRoot. Only the three-argument inflate exists here, so callers always name a parent and say
 * whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenPickerLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import com.zenbefen.android.R;

/**
 * Form field (postal address, AddressFieldFragment): the prompt, the street with its pick-on-map button, city, state, zip and the country picker.
 */
public final class AddressFormBinding {
    private final LinearLayout rootView;

    public final TextView prompt;

    public final ZenbefenTextInputLayout editStreetAddress;

    public final Button locationButton;

    public final ZenbefenTextInputLayout editCity;

    public final ZenbefenTextInputLayout editState;

    public final ZenbefenTextInputLayout editZip;

    public final ZenbefenPickerLayout pickerCountry;

    private AddressFormBinding(LinearLayout rootView, TextView prompt, ZenbefenTextInputLayout editStreetAddress, Button locationButton, ZenbefenTextInputLayout editCity, ZenbefenTextInputLayout editState, ZenbefenTextInputLayout editZip, ZenbefenPickerLayout pickerCountry) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.editStreetAddress = editStreetAddress;
        this.locationButton = locationButton;
        this.editCity = editCity;
        this.editState = editState;
        this.editZip = editZip;
        this.pickerCountry = pickerCountry;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AddressFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent, when not null, only supplies layout params here; attaching is left to the next
        // step so the result is always the layout root.
        View root = inflater.inflate(R.layout.address_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddressFormBinding bind(View rootView) {
        // Left unassigned: each step inside the block sets id before its lookup, so it is
        // definitely assigned wherever break leaves the block.
        int id;
        missingId: {
            id = R.id.address_form_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.address_form_street;
            ZenbefenTextInputLayout editStreetAddress = ViewBindings.findChildViewById(rootView, id);
            if (editStreetAddress == null) {
                break missingId;
            }
            id = R.id.address_form_location_button;
            Button locationButton = ViewBindings.findChildViewById(rootView, id);
            if (locationButton == null) {
                break missingId;
            }
            id = R.id.address_form_city;
            ZenbefenTextInputLayout editCity = ViewBindings.findChildViewById(rootView, id);
            if (editCity == null) {
                break missingId;
            }
            id = R.id.address_form_state;
            ZenbefenTextInputLayout editState = ViewBindings.findChildViewById(rootView, id);
            if (editState == null) {
                break missingId;
            }
            // For example, if the zip input is absent, id is address_form_zip when the break runs
            // and the message names that view; the earlier views were already found.
            id = R.id.address_form_zip;
            ZenbefenTextInputLayout editZip = ViewBindings.findChildViewById(rootView, id);
            if (editZip == null) {
                break missingId;
            }
            id = R.id.address_form_country;
            ZenbefenPickerLayout pickerCountry = ViewBindings.findChildViewById(rootView, id);
            if (pickerCountry == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new AddressFormBinding((LinearLayout) rootView, prompt, editStreetAddress, locationButton, editCity, editState, editZip, pickerCountry);
        }
        // The local missingId holds the resource name; it does not clash with the label of the
        // same name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
