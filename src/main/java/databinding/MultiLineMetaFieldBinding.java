/*
 * Binds the prompt text and text input of the multi-line meta-field form under a LinearLayout
 * root. inflate creates the form from form_multi_line and adds it to parent only when asked. bind
 * resolves prompt, then input, throwing with the first missing id.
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
 * Meta-field editor (multi-line text, MultiLineMetaFieldFragment): the prompt over the input.
 */
public final class MultiLineMetaFieldBinding {
    private final LinearLayout rootView;

    public final TextView prompt;

    public final ZenbefenTextInputLayout input;

    private MultiLineMetaFieldBinding(LinearLayout rootView, TextView prompt, ZenbefenTextInputLayout input) {
        this.rootView = rootView;
        this.prompt = prompt;
        this.input = input;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MultiLineMetaFieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so parent only supplies layout params; with attachToParent true the
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.form_multi_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MultiLineMetaFieldBinding bind(View rootView) {
        // Kept outside the labeled block so the throw can read it: a missing input leaves it at
        // form_multi_line_input.
        int id;
        missingId: {
            id = R.id.form_multi_line_prompt;
            TextView prompt = ViewBindings.findChildViewById(rootView, id);
            if (prompt == null) {
                break missingId;
            }
            id = R.id.form_multi_line_input;
            ZenbefenTextInputLayout input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            // The root cast needs a LinearLayout, or ClassCastException is thrown.
            return new MultiLineMetaFieldBinding((LinearLayout) rootView, prompt, input);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
