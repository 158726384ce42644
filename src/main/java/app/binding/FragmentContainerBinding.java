/*
 * Binds the fragment_container layout, whose root view is itself a FragmentContainerView. inflate
 * delegates to inflateWithParent with no parent and no attaching. Both paths end in bind, which
 * null-checks the root and casts it. No child lookup is done.
 */
package app.binding;

import com.zenbefen.android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

/**
 * A view binding is a simple method to interact with views in Android,
 * which effectively replaces the types of findViewById.
 */
public final class FragmentContainerBinding {
    private final FragmentContainerView root;
    public final FragmentContainerView container;

    private FragmentContainerBinding(FragmentContainerView root,
                                  FragmentContainerView container) {
        this.root = root;
        this.container = container;
    }

    public FragmentContainerView getRoot() {
        return root;
    }

    public static FragmentContainerBinding inflate(LayoutInflater inflater) {
        // A null parent gives the inflater no layout params to apply, and false keeps addView from
        // running on null.
        return inflateWithParent(inflater, null, false);
    }

    public static FragmentContainerBinding inflateWithParent(LayoutInflater inflater,
                                                    ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentContainerBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

        // container is the same object as the root, so getRoot() and container are
        // interchangeable. A non-FragmentContainerView root already threw ClassCastException at
        // the cast above.
        FragmentContainerView container = fragmentContainer;

        return new FragmentContainerBinding((FragmentContainerView) rootView, container);
    }
}
