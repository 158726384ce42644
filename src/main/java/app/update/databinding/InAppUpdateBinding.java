package app.update.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.update.UpdateLayouts;
import app.update.UpdateViewIds;
import cc.zenbefen.theme.material.ZenbefenImageView;

/**
 * The views of the in-app update screen (UpdateLayouts.layoutFirst).
 */
public final class InAppUpdateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ZenbefenImageView illustration;

    @NonNull
    public final TextView message;

    @NonNull
    public final TextView title;

    @NonNull
    public final Button button;

    private InAppUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull ZenbefenImageView illustration,
                               @NonNull TextView message, @NonNull TextView title, @NonNull Button button) {
        this.rootView = rootView;
        this.illustration = illustration;
        this.message = message;
        this.title = title;
        this.button = button;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InAppUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(UpdateLayouts.layoutFirst, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InAppUpdateBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = UpdateViewIds.idFirst;
            ZenbefenImageView illustration = ViewBindings.findChildViewById(rootView, id);
            if (illustration == null) {
                break missingId;
            }

            id = UpdateViewIds.idSecond;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = UpdateViewIds.idThird;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = UpdateViewIds.idFourth;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new InAppUpdateBinding((ConstraintLayout) rootView, illustration, message, title, button);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
