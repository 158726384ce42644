/*
 * Wraps a layout whose root is itself the FragmentContainerView. bind casts the root, with no
 * child lookups, and stores it as both rootView and container. inflate builds the tree from
 * LayoutIds.fragmentContainer; its one-argument form inflates with no parent and leaves the view
 * unattached.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import app.resources.LayoutIds;

/**
 * View binding whose root is a FragmentContainerView
 */
public final class FragmentContainerBinding {
    @NonNull
    private final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView container;

    private FragmentContainerBinding(@NonNull FragmentContainerView rootView,
                         @NonNull FragmentContainerView container) {
        this.rootView = rootView;
        this.container = container;
    }

    @NonNull
    public FragmentContainerView getRootView() {
        return rootView;
    }

    @NonNull
    public static FragmentContainerBinding bind(@NonNull View rootView) {
        // Explicit check, since there is no child lookup to fail first. A non-null root of another
        // type throws ClassCastException at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FragmentContainerView view = (FragmentContainerView) rootView;
        return new FragmentContainerBinding(view, view);
    }

    @NonNull
    public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Returning the inflated root, not the parent, is why attachToParent is handled separately
        // here.
        View root = inflater.inflate(LayoutIds.fragmentContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
