/*
 * Holds the update screen's root constraint layout and its one required button, found by id.
 * inflate builds the screen without attaching it, adds it to parent only when asked, and binds the
 * new view.
 */
package app.update.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.update.UpdateLayouts;
import app.update.UpdateViewIds;

/**
 * Holds the views of the in-app update screen (in_app_update): the root and its update button.
 */
public final class InAppUpdateBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton button;

    private InAppUpdateBinding(ConstraintLayout rootView, MaterialButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static InAppUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the new root rather than parent, which is the view
        // bind must search and cast.
        View root = inflater.inflate(UpdateLayouts.layoutFirst, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InAppUpdateBinding bind(View rootView) {
        int id = UpdateViewIds.idFirst;
        MaterialButton button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is cast only after the button is found, so a root that is not a
        // ConstraintLayout fails with ClassCastException rather than the missing-view message.
        return new InAppUpdateBinding((ConstraintLayout) rootView, button);
    }
}
