/*
 * Wraps the empty_icon layout, whose root is a ZenbefenIconEmptyLayout, in a typed binding.
 * inflate creates the view, adds it to parent only when asked, and hands it to bind, which
 * null-checks it and casts it.
 */
package app.binding;

import com.zenbefen.android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

/**
 * A view binding is a simple method to interact with views in Android,
 * which effectively replaces the types of findViewById.
 */
public final class EmptyIconBinding {
    private final ZenbefenIconEmptyLayout root;

    private EmptyIconBinding(ZenbefenIconEmptyLayout root) {
        this.root = root;
    }

    public ZenbefenIconEmptyLayout getRoot() {
        return root;
    }

    public static EmptyIconBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root the parent's layout params.
        // Attachment then depends only on attachToParent, which needs a non-null parent.
        View root = inflater.inflate(R.layout.empty_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return EmptyIconBinding.bind(root);
    }

    public static EmptyIconBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException for any other root type.
        return new EmptyIconBinding((ZenbefenIconEmptyLayout) rootView);
    }
}
