/*
 * Creates the view from a layout resource, or takes one already inflated, and wraps it. After a
 * cast, rootView and fragmentContainer point at the same root object. No child lookups happen, so
 * bind fails only on a null or wrongly typed root.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import resources.LayoutResources;

/**
 * Binding for a layout whose root is a FragmentContainerView.
 */
public final class FragmentContainerBinding {

    private final FragmentContainerView rootView;

    public final FragmentContainerView fragmentContainer;

    private FragmentContainerBinding(FragmentContainerView rootView,
        FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    public FragmentContainerView getRoot() {
        return rootView;
    }

    /**
     * With no parent and no attachment, the root gets no LayoutParams from a parent at inflate
     * time.
     */
    public static FragmentContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentContainerBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources.fragmentContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Null is rejected before the cast; a non-null view of another class throws ClassCastException
     * at the cast below.
     */
    public static FragmentContainerBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

        return new FragmentContainerBinding((FragmentContainerView) rootView, fragmentContainer);
    }
}
