/*
 * Wraps the contact form layout in typed view references so callers skip repeated id lookups.
 * inflate creates the layout and hands its root to bind, while bind alone serves a root inflated
 * elsewhere. bind finds the prompt, name and e-mail views and calls the private constructor only
 * once all three are found.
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
 * Meta-field editor (contact, ContactFragment): the prompt, the contact name and e-mail inputs.
 */
public final class ContactFormBinding {
    private final LinearLayout rootView;

    public final TextView prompt;

    public final ZenbefenTextInputLayout editContactName;

    public final ZenbefenTextInputLayout editContactEmail;

    private ContactFormBinding(LinearLayout rootView, TextView prompt, ZenbefenTextInputLayout editContactName, ZenbefenTextInputLayout editContactEmail) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.editContactName = editContactName;
        this.editContactEmail = editContactEmail;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attachToParent false still lets parent supply the root's layout params. The
     * view is then added by hand, so parent must be non-null whenever attachToParent is true.
     */
    public static ContactFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.form_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContactFormBinding bind(View rootView) {
        int id;
        // id is reassigned before each lookup, so a null result breaks out with id naming the
        // missing view. For example, a layout lacking the e-mail input fails at the third lookup,
        // and the exception reports that id's resource name.
        missingId: {
            id = R.id.form_contact_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.form_contact_name;
            ZenbefenTextInputLayout editContactName = ViewBindings.findChildViewById(rootView, id);
            if (editContactName == null) {
                break missingId;
            }
            id = R.id.form_contact_email;
            ZenbefenTextInputLayout editContactEmail = ViewBindings.findChildViewById(rootView, id);
            if (editContactEmail == null) {
                break missingId;
            }
            return new ContactFormBinding((LinearLayout) rootView, prompt, editContactName, editContactEmail);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
