/*
 * Binds form_text_meta_field: a LinearLayout root with icon, name, description, prompt and helper
 * text views and a ZenbefenTextInputLayout input. inflate builds the root detached, adds it to the
 * parent when asked, and passes it to bind. bind resolves the six views in that order and only
 * then calls the private constructor, so any existing binding holds all six. It does not implement
 * ViewBinding, and inflate carries no nullness annotations, so a non-null parent is needed
 * whenever attachToParent is true.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import com.zenbefen.android.R;

/**
 * Meta-field editor (text): the prompt over the input, then the helper line; the device editors (TextMetaFieldFragment in app.contactfield) show the icon, name and description above.
 */
public final class TextMetaFieldBinding {
    private final LinearLayout rootView;

    public final TextView icon;

    public final TextView name;

    public final TextView description;

    public final TextView prompt;

    public final ZenbefenTextInputLayout input;

    public final TextView helper;

    private TextMetaFieldBinding(LinearLayout rootView, TextView icon, TextView name, TextView description, TextView prompt, ZenbefenTextInputLayout input, TextView helper) {
        this.rootView = rootView;
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.prompt = prompt;
        this.input = input;
        this.helper = helper;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TextMetaFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only to resolve the root's layout params here; attaching waits for
        // attachToParent below.
        View root = inflater.inflate(R.layout.form_text_meta_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextMetaFieldBinding bind(View rootView) {
        int id;
        // Example: if only the input is absent, the icon, name, description and prompt are found,
        // id is left at form_text_meta_field_input, and the message names that id.
        missingId: {
            id = R.id.form_text_meta_field_icon;
            TextView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.form_text_meta_field_name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.form_text_meta_field_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.form_text_meta_field_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.form_text_meta_field_input;
            // findChildViewById is generic, so a view of another class under this id shows up as a
            // ClassCastException at this assignment, not as null.
            ZenbefenTextInputLayout input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            id = R.id.form_text_meta_field_helper;
            TextView helper = ViewBindings.findChildViewById(rootView, id);
            if (helper == null) {
                break missingId;
            }
            // Casting the root to LinearLayout throws ClassCastException if the layout's root is
            // another type.
            return new TextMetaFieldBinding((LinearLayout) rootView, icon, name, description, prompt, input, helper);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view is reported as a NullPointerException whose message ends with the full
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
