/*
 * Binds the label, ZenbefenNumberEditText and error text that a number input merges into its host
 * view. inflate puts number_input_content's views into the required parent and binds from that
 * parent, so getRoot returns the host. bind resolves label, editText and error in that order.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenNumberEditText;
import com.zenbefen.android.R;

/**
 * The views of the number_input_content layout, merged into ZenbefenNumberInputLayout.
 */
public final class NumberInputBinding {
    private final View rootView;
    public final TextView label;
    public final ZenbefenNumberEditText editText;
    /**
     * A separate TextView for error text, looked up by R.id.error like the others and required to
     * exist.
     */
    public final TextView error;

    private NumberInputBinding(View rootView, TextView label, ZenbefenNumberEditText editText, TextView error) {
        this.rootView = rootView;
        this.label = label;
        this.editText = editText;
        this.error = error;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static NumberInputBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = R.id.editText;
            // The generic lookup is cast at this assignment, so a view of another type under
            // editText throws ClassCastException.
            ZenbefenNumberEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }
            id = R.id.error;
            TextView error = ViewBindings.findChildViewById(rootView, id);
            if (error == null) {
                break missingId;
            }
            // rootView is stored uncast, so the binding accepts any View host, unlike the bindings
            // that cast their root.
            return new NumberInputBinding(rootView, label, editText, error);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static NumberInputBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.number_input_content, parent);
        return bind(parent);
    }
}
