package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenPickerLayout;
import com.zenbefen.android.R;

/**
 * Meta-field editor (choice, PickerMetaFieldFragment): the prompt, the picker, the helper line.
 */
public final class PickerMetaFieldBinding {
    private final LinearLayout rootView;

    public final TextView prompt;

    public final ZenbefenPickerLayout picker;

    public final TextView helper;

    private PickerMetaFieldBinding(LinearLayout rootView, TextView prompt, ZenbefenPickerLayout picker, TextView helper) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.picker = picker;
        this.helper = helper;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PickerMetaFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.form_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PickerMetaFieldBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.form_picker_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.form_picker_picker;
            ZenbefenPickerLayout picker = ViewBindings.findChildViewById(rootView, id);
            if (picker == null) {
                break missingId;
            }
            id = R.id.form_picker_helper;
            TextView helper = ViewBindings.findChildViewById(rootView, id);
            if (helper == null) {
                break missingId;
            }
            return new PickerMetaFieldBinding((LinearLayout) rootView, prompt, picker, helper);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
