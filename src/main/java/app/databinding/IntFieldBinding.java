/*
 * Typed view holder for the whole-number field layout, covering its icon, title, description and
 * number input. inflate and bind share one path: inflate creates the root, and bind resolves the
 * four children in order. bind returns a binding only when every lookup succeeds; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout;
import com.zenbefen.android.R;

/**
 * Meta-field editor (number, whole number): the icon, title and description over the number input.
 */
public final class IntFieldBinding {
    private final LinearLayout rootView;

    public final TextView icon;

    public final TextView title;

    public final TextView description;

    /**
     * The view found under int_field_input must be this number input type, or the assignment in
     * bind fails with a ClassCastException.
     */
    public final ZenbefenNumberInputLayout input;

    private IntFieldBinding(LinearLayout rootView, TextView icon, TextView title, TextView description, ZenbefenNumberInputLayout input) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.input = input;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflation never attaches directly. When attachToParent is true, the root is added with
     * addView, which requires a non-null parent.
     */
    public static IntFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.int_field, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IntFieldBinding bind(View rootView) {
        int id;
        // Leaving the block early keeps id at the failed lookup; for example, a layout with no
        // description stops at the third check.
        missingId: {
            id = R.id.int_field_icon;
            TextView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.int_field_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.int_field_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.int_field_input;
            ZenbefenNumberInputLayout input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            return new IntFieldBinding((LinearLayout) rootView, icon, title, description, input);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
