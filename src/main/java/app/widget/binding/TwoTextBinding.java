/*
 * Connects a two-text layout to typed fields for its title and subtitle views. bind finds both
 * children under a root, and inflate inflates that layout, optionally attaches it, and then binds
 * it. Either path throws with the resource name if a child is missing.
 */
package app.widget.binding;

import app.firsttime2.IdRes;
import app.firsttime2.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class TwoTextBinding {
    /**
     * Private, and returned by getRoot as a LinearLayout.
     */
    private final LinearLayout rootView;

    public final ZenbefenMaterialTextView title;

    public final ZenbefenMaterialTextView subtitle;

    private TwoTextBinding(
            LinearLayout rootView,
            ZenbefenMaterialTextView title,
            ZenbefenMaterialTextView subtitle
    ) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static TwoTextBinding bind(View rootView) {
        int id;
        // id is set before each of the two lookups, so a break leaves the id of the missing view.
        missingId: {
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

            // The cast throws ClassCastException unless the root is a LinearLayout.
            return new TwoTextBinding((LinearLayout) rootView, title, subtitle);
        }

        // Names the missing view by its resource name in the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TwoTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent's layout parameters still apply to the root.
        View root = inflater.inflate(LayoutRes.twoText, parent, false);

        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }

        return TwoTextBinding.bind(root);
    }
}
