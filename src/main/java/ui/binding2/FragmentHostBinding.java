/*
 * Wraps a layout whose root is used directly as both rootView and fragmentContainer. inflate
 * creates the view and always routes it through bind. bind only checks for null and casts, since
 * there are no children to find.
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
public final class FragmentHostBinding {

    private final FragmentContainerView rootView;

    public final FragmentContainerView fragmentContainer;

    private FragmentHostBinding(FragmentContainerView rootView,
        FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    public FragmentContainerView getRoot() {
        return rootView;
    }

    /**
     * attachToParent true needs a non-null parent, because the view is added to it by hand after
     * inflating with attachToRoot false.
     */
    public static FragmentHostBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources.fragmentHost, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root of the wrong class fails at the cast with ClassCastException, not with the
     * NullPointerException used for null.
     */
    public static FragmentHostBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

        return new FragmentHostBinding((FragmentContainerView) rootView, fragmentContainer);
    }
}
