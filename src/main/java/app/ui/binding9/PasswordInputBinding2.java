/*
 * Exposes the password input from a layout that is inflated straight into a caller's parent. bind
 * locates the input by ID under that parent and throws if it is absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout;

public final class PasswordInputBinding2 {
    private final View rootView;
    public final ZenbefenPasswordInputLayout passwordInput;

    private PasswordInputBinding2(View rootView, ZenbefenPasswordInputLayout passwordInput) {
        this.rootView = rootView;
        this.passwordInput = passwordInput;
    }

    public static PasswordInputBinding2 bind(View rootView) {
        // Only one view is required, so the ID in the error message is always the input ID.
        int id = ViewIds.input;
        ZenbefenPasswordInputLayout zenbefenPasswordInputLayout = (ZenbefenPasswordInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (zenbefenPasswordInputLayout != null) {
            return new PasswordInputBinding2(rootView, zenbefenPasswordInputLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static PasswordInputBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // Inflating with a non-null root attaches the views, leaving bind to search parent.
            inflater.inflate(LayoutIds.passwordInput, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
