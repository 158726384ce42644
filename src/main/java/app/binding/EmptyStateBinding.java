/*
 * Wraps the empty_state layout in a typed binding. Its root has the same ZenbefenIconEmptyLayout
 * type as in EmptyIconBinding, but it comes from a different layout. inflate builds the view and
 * optionally attaches it, then bind null-checks and casts it.
 */
package app.binding;

import com.zenbefen.android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

public final class EmptyStateBinding {
    private final ZenbefenIconEmptyLayout root;

    private EmptyStateBinding(ZenbefenIconEmptyLayout root) {
        this.root = root;
    }

    public ZenbefenIconEmptyLayout getRoot() {
        return root;
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent,
                                            boolean attachToParent) {
        // The parent lends layout params without attaching; a true attachToParent with a null
        // parent makes addView throw.
        View root = inflater.inflate(R.layout.empty_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return EmptyStateBinding.bind(root);
    }

    public static EmptyStateBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws if the root is not a ZenbefenIconEmptyLayout.
        return new EmptyStateBinding((ZenbefenIconEmptyLayout) rootView);
    }
}
