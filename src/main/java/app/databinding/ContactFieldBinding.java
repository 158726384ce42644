/*
 * inflate builds the contact_field layout and passes its root to bind, which resolves thirteen
 * child views in a fixed order: the icon, name and description texts, the first and last name and
 * email inputs, the phone number input, two address lines, city, state and zip, and finally the
 * country picker. The lookup stops at the first absent view and throws a NullPointerException
 * carrying its resource name, so a layout change that drops or renames any of these ids fails when
 * the form is bound. When all are found, they become public fields and the root LinearLayout is
 * returned by getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenPhoneNumberInputLayout;
import cc.zenbefen.theme.input.ZenbefenPickerLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import com.zenbefen.android.R;

/**
 * Meta-field editor (contact): icon, name and description, then the name, email, phone and address inputs and the country picker.
 */
public final class ContactFieldBinding {
    /**
     * The root view as bind received it, cast to LinearLayout.
     */
    private final LinearLayout rootView;

    public final TextView icon;

    public final TextView name;

    public final TextView description;

    public final ZenbefenTextInputLayout editFirstName;

    public final ZenbefenTextInputLayout editLastName;

    public final ZenbefenTextInputLayout editEmail;

    public final ZenbefenPhoneNumberInputLayout editPhone;

    public final ZenbefenTextInputLayout editAddress1;

    public final ZenbefenTextInputLayout editAddress2;

    public final ZenbefenTextInputLayout editCity;

    public final ZenbefenTextInputLayout editState;

    public final ZenbefenTextInputLayout editZip;

    /**
     * Named actionCountry, unlike pickerCountry in the address form, but looked up the same way,
     * as a ZenbefenPickerLayout.
     */
    public final ZenbefenPickerLayout actionCountry;

    private ContactFieldBinding(LinearLayout rootView, TextView icon, TextView name, TextView description, ZenbefenTextInputLayout editFirstName, ZenbefenTextInputLayout editLastName, ZenbefenTextInputLayout editEmail, ZenbefenPhoneNumberInputLayout editPhone, ZenbefenTextInputLayout editAddress1, ZenbefenTextInputLayout editAddress2, ZenbefenTextInputLayout editCity, ZenbefenTextInputLayout editState, ZenbefenTextInputLayout editZip, ZenbefenPickerLayout actionCountry) {
        this.rootView = rootView;
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.editFirstName = editFirstName;
        this.editLastName = editLastName;
        this.editEmail = editEmail;
        this.editPhone = editPhone;
        this.editAddress1 = editAddress1;
        this.editAddress2 = editAddress2;
        this.editCity = editCity;
        this.editState = editState;
        this.editZip = editZip;
        this.actionCountry = actionCountry;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ContactFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the returned view is the layout root; parent, if
        // given, supplies only layout params, and a true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.contact_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContactFieldBinding bind(View rootView) {
        int id;
        // id is set before every lookup, so a break always leaves it pointing at the view that was
        // not found.
        missingId: {
            id = R.id.contact_field_icon;
            TextView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.contact_field_name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.contact_field_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_first_name;
            ZenbefenTextInputLayout editFirstName = ViewBindings.findChildViewById(rootView, id);
            if (editFirstName == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_last_name;
            ZenbefenTextInputLayout editLastName = ViewBindings.findChildViewById(rootView, id);
            if (editLastName == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_email;
            ZenbefenTextInputLayout editEmail = ViewBindings.findChildViewById(rootView, id);
            if (editEmail == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_phone;
            // The generic findChildViewById result is cast to ZenbefenPhoneNumberInputLayout here;
            // a view of another class under this id throws ClassCastException instead of taking
            // the missing-view path.
            ZenbefenPhoneNumberInputLayout editPhone = ViewBindings.findChildViewById(rootView, id);
            if (editPhone == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_address_1;
            ZenbefenTextInputLayout editAddress1 = ViewBindings.findChildViewById(rootView, id);
            if (editAddress1 == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_address_2;
            ZenbefenTextInputLayout editAddress2 = ViewBindings.findChildViewById(rootView, id);
            if (editAddress2 == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_city;
            ZenbefenTextInputLayout editCity = ViewBindings.findChildViewById(rootView, id);
            if (editCity == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_state;
            ZenbefenTextInputLayout editState = ViewBindings.findChildViewById(rootView, id);
            if (editState == null) {
                break missingId;
            }
            id = R.id.contact_field_edit_zip;
            ZenbefenTextInputLayout editZip = ViewBindings.findChildViewById(rootView, id);
            if (editZip == null) {
                break missingId;
            }
            // For example, if every view but the country picker is present, twelve lookups
            // succeed, id ends as contact_field_action_country and the exception names that view.
            id = R.id.contact_field_action_country;
            ZenbefenPickerLayout actionCountry = ViewBindings.findChildViewById(rootView, id);
            if (actionCountry == null) {
                break missingId;
            }
            // Reached only with all thirteen views found; the root must be a LinearLayout or this
            // cast throws.
            return new ContactFieldBinding((LinearLayout) rootView, icon, name, description, editFirstName, editLastName, editEmail, editPhone, editAddress1, editAddress2, editCity, editState, editZip, actionCountry);
        }
        // Only the first missing id is reported; the ids after it are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
