/*
 * Resolves the name form's prompt, first-name and last-name views once so callers reach them as
 * fields. inflate creates the layout and passes its root to bind, and bind returns a binding only
 * if all three views are present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import com.zenbefen.android.R;

/**
 * Meta-field editor (name, NameFieldsFragment): the prompt, the first and last name inputs.
 */
public final class NameFieldsBinding {
    private final LinearLayout rootView;

    public final TextView prompt;

    public final ZenbefenTextInputLayout editFirstName;

    public final ZenbefenTextInputLayout editLastName;

    private NameFieldsBinding(LinearLayout rootView, TextView prompt, ZenbefenTextInputLayout editFirstName, ZenbefenTextInputLayout editLastName) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.editFirstName = editFirstName;
        this.editLastName = editLastName;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root is inflated detached, borrowing parent's layout params, and added afterwards only
     * on request; a null parent then fails in addView.
     */
    public static NameFieldsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.form_name_fields, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NameFieldsBinding bind(View rootView) {
        int id;
        // Lookups run prompt, first name, then last name. The first null breaks out with id
        // holding that lookup's id, so a missing last-name input yields a message built from
        // form_last_name's resource name.
        missingId: {
            id = R.id.form_name_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.form_first_name;
            ZenbefenTextInputLayout editFirstName = ViewBindings.findChildViewById(rootView, id);
            if (editFirstName == null) {
                break missingId;
            }
            id = R.id.form_last_name;
            ZenbefenTextInputLayout editLastName = ViewBindings.findChildViewById(rootView, id);
            if (editLastName == null) {
                break missingId;
            }
            // Reached only after all three lookups succeed; the cast expects a LinearLayout root.
            return new NameFieldsBinding((LinearLayout) rootView, prompt, editFirstName, editLastName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
