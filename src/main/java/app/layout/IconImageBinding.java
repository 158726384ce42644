/*
 * Binds the icon layout's views into typed fields. inflate builds the view tree without attaching
 * it and passes it to bind, which looks up the icon and image children by id and throws as soon as
 * either is absent.
 */
package app.layout;

import app.inappmessage.display.DisplayIds;
import app.inappmessage.display.DisplayLayouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

public final class IconImageBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ZenbefenMaterialIconView iconView;

    @NonNull
    public final ZenbefenImageView imageView;

    private IconImageBinding(@NonNull ConstraintLayout rootLayout, @NonNull ZenbefenMaterialIconView iconView, @NonNull ZenbefenImageView imageView) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.imageView = imageView;
    }

    @NonNull
    public static IconImageBinding bind(@NonNull View view) {
        int id;
        // Each lookup stores its id before searching, so breaking out of the labeled block leaves
        // id pointing at the first missing view, which becomes its resource name in the exception
        // message.
        missingId: {
            id = DisplayIds.iconView;
            final ZenbefenMaterialIconView iconView = (ZenbefenMaterialIconView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (iconView == null) {
                break missingId;
            }
            id = DisplayIds.imageView;
            final ZenbefenImageView imageView = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (imageView == null) {
                break missingId;
            }
            // The root passed in must itself be a ConstraintLayout, or this cast throws.
            return new IconImageBinding(
                (ConstraintLayout) view,
                iconView,
                imageView
            );
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static IconImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply layout params. The view is
        // added afterwards, so parent must be non-null when attachToParent is true.
        final View view = inflater.inflate(DisplayLayouts.icon, parent, false);

        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
