/*
 * Exposes the phone field's prompt, phone number input and description as typed fields. inflate
 * inflates the layout and passes the root to bind. bind checks prompt, input and description in
 * that order and returns a binding only when all three resolve; otherwise it throws, naming the
 * first id that did not.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenPhoneNumberInputLayout;
import com.zenbefen.android.R;

/**
 * Form field (phone, PhoneFieldFragment): the prompt, the phone number input with its country code, and the terms and privacy note.
 */
public final class PhoneFieldBinding {
    private final LinearLayout rootView;

    public final TextView prompt;

    public final ZenbefenPhoneNumberInputLayout input;

    public final TextView description;

    private PhoneFieldBinding(LinearLayout rootView, TextView prompt, ZenbefenPhoneNumberInputLayout input, TextView description) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.input = input;
        this.description = description;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Attachment is done by addView after inflation, so bind sees the same root whether or not it
     * is attached, and parent must then be non-null.
     */
    public static PhoneFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.phone_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PhoneFieldBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.phone_field_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.phone_field_input;
            ZenbefenPhoneNumberInputLayout input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            // Looked up last, so if both the input and the description are missing, the exception
            // names the input.
            id = R.id.phone_field_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            // Casts the root, which must be a LinearLayout.
            return new PhoneFieldBinding((LinearLayout) rootView, prompt, input, description);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
