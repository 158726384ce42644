/*
 * Binds the label, password field and error text of a password input layout to typed fields.
 * inflate adds the layout's views straight into the given parent and then calls bind on that
 * parent, so every lookup searches the parent's children. bind returns only a complete binding; if
 * any of the three views is absent it throws instead of leaving a field null.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenPasswordEditText;
import com.zenbefen.android.R;

/**
 * The views of the password_input_content layout, merged into ZenbefenPasswordInputLayout.
 */
public final class PasswordInputBinding {
    /**
     * Holds whatever view bind was given; after inflate this is the parent, not a view the layout
     * created.
     */
    private final View rootView;
    public final TextView textLabel;
    public final ZenbefenPasswordEditText editPassword;
    public final TextView textError;

    private PasswordInputBinding(View rootView, TextView textLabel, ZenbefenPasswordEditText editPassword, TextView textError) {
        this.rootView = rootView;
        this.textLabel = textLabel;
        this.editPassword = editPassword;
        this.textError = textError;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static PasswordInputBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of the labeled block with id still set to that view's id,
        // so the single throw below can report it; only a full set of views reaches the return.
        missingId: {
            id = R.id.textLabel;
            TextView textLabel = ViewBindings.findChildViewById(rootView, id);
            if (textLabel == null) {
                break missingId;
            }
            id = R.id.editPassword;
            ZenbefenPasswordEditText editPassword = ViewBindings.findChildViewById(rootView, id);
            if (editPassword == null) {
                break missingId;
            }
            id = R.id.textError;
            TextView textError = ViewBindings.findChildViewById(rootView, id);
            if (textError == null) {
                break missingId;
            }
            return new PasswordInputBinding(rootView, textLabel, editPassword, textError);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static PasswordInputBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.password_input_content, parent);
        return bind(parent);
    }
}
