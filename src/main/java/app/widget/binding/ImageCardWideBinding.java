/*
 * Connects the wide image card layout to typed fields for the image, title and subtitle views.
 * bind resolves the three children under a root in that order and fails on the first one that is
 * absent. inflate inflates the wide layout, attaches it only on request, and returns the result of
 * bind.
 */
package app.widget.binding;

import app.firsttime2.IdRes;
import app.firsttime2.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class ImageCardWideBinding {
    /**
     * Held privately and handed out by getRoot as the card layout type.
     */
    private final ZenbefenCardLayout rootView;

    public final ZenbefenImageView image;

    public final ZenbefenMaterialTextView title;

    public final ZenbefenMaterialTextView subtitle;

    private ImageCardWideBinding(
            ZenbefenCardLayout rootView,
            ZenbefenImageView image,
            ZenbefenMaterialTextView title,
            ZenbefenMaterialTextView subtitle
    ) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
    }

    public ZenbefenCardLayout getRoot() {
        return this.rootView;
    }

    public static ImageCardWideBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup, so after a break it identifies the child that was
        // not found. If all three lookups succeed, the block returns and the error code below
        // never runs.
        missingId: {
            id = IdRes.image;
            ZenbefenImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = IdRes.title;
            ZenbefenMaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = IdRes.subtitle;
            ZenbefenMaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ZenbefenCardLayout.
            return new ImageCardWideBinding((ZenbefenCardLayout) rootView, image, title, subtitle);
        }

        // Reports the missing child by resource name, taken from the id left by the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ImageCardWideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the parent's layout parameters while deferring the attach to the
        // check below.
        View root = inflater.inflate(LayoutRes.imageCardWide, parent, false);

        if (attachToParent) {
            // attachToParent true assumes a non-null parent, or addView throws
            // NullPointerException.
            parent.addView(root);
        }

        return ImageCardWideBinding.bind(root);
    }
}
