/*
 * Binds the form_picker layout, holding seven child views plus the LinearLayout root. inflate
 * creates the root without attaching it, adds it to the parent only on request, and hands it to
 * bind. bind resolves icon, image, name, description, prompt, picker and helper in that order. It
 * builds the binding only after every one is found, so a returned instance never holds a null
 * field. The icon is typed as a TextView and the image as an ImageView, and bind requires both.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenPickerLayout;
import com.zenbefen.android.R;

/**
 * Meta-field editor (choice): the prompt, the picker, the helper line; the device editors (PickerMetaFieldFragment in app.contactfield) show the icon or the selected row's image, the name and description above.
 */
public final class PickerMetaFieldBinding {
    private final LinearLayout rootView;

    public final TextView icon;

    public final ImageView image;

    public final TextView name;

    public final TextView description;

    public final TextView prompt;

    public final ZenbefenPickerLayout picker;

    public final TextView helper;

    private PickerMetaFieldBinding(LinearLayout rootView, TextView icon, ImageView image, TextView name, TextView description, TextView prompt, ZenbefenPickerLayout picker, TextView helper) {
        this.rootView = rootView;
        this.icon = icon;
        this.image = image;
        this.name = name;
        this.description = description;
        this.prompt = prompt;
        this.picker = picker;
        this.helper = helper;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PickerMetaFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching the root itself, so the addView below is the
        // only attach; a null parent works only while attachToParent is false.
        View root = inflater.inflate(R.layout.form_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PickerMetaFieldBinding bind(View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it names the missing view.
        // Example: if the layout lacks form_picker_prompt, the icon, image, name and description
        // are found, id is left at form_picker_prompt, and that resource name goes into the
        // message.
        missingId: {
            id = R.id.form_picker_icon;
            TextView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.form_picker_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.form_picker_name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.form_picker_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.form_picker_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.form_picker_picker;
            // findChildViewById is generic, so a view of another class under form_picker_picker
            // surfaces as a ClassCastException at this assignment rather than as null.
            ZenbefenPickerLayout picker = ViewBindings.findChildViewById(rootView, id);
            if (picker == null) {
                break missingId;
            }
            id = R.id.form_picker_helper;
            TextView helper = ViewBindings.findChildViewById(rootView, id);
            if (helper == null) {
                break missingId;
            }
            // Casting the root to LinearLayout throws ClassCastException if the layout's root is
            // another type.
            return new PickerMetaFieldBinding((LinearLayout) rootView, icon, image, name, description, prompt, picker, helper);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The error is raised as NullPointerException, with the missing view's full resource name
        // appended to the fixed text.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
