/*
 * inflate creates the number input form layout and hands the root to bind. bind finds the prompt
 * and text input by id and builds the binding only when both are present.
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
 * Meta-field editor (NumberInputFragment, meta field 1: the organization's description): the
 * prompt over the text input.
 */
public final class NumberInputBinding {
    private final LinearLayout rootView;

    public final TextView prompt;

    public final ZenbefenTextInputLayout input;

    private NumberInputBinding(LinearLayout rootView, TextView prompt, ZenbefenTextInputLayout input) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.input = input;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing false to the inflater keeps attachment under this method's control. parent still
     * supplies layout params and must be non-null if attachToParent is true.
     */
    public static NumberInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.form_number_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NumberInputBinding bind(View rootView) {
        int id;
        // The first failed lookup breaks out with id set to it, and the error path converts that
        // id into its resource name for the exception. A missing input, for instance, is reported
        // only after the prompt was found.
        missingId: {
            id = R.id.form_number_input_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.form_number_input_input;
            ZenbefenTextInputLayout input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            return new NumberInputBinding((LinearLayout) rootView, prompt, input);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
