/*
 * Wraps a layout made of a single FragmentContainerView: the root is cast and kept as both the
 * private root and the public container, with no search for children. inflate builds the layout
 * and binds it. The short inflate form passes a null parent with attachToParent false, so it never
 * reaches addView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import app.resources.LayoutIds;

public final class FragmentContainerSecondaryBinding {
    private final FragmentContainerView rootView;
    public final FragmentContainerView container;

    public FragmentContainerView getRoot() {
       return rootView;
    }

    public static FragmentContainerSecondaryBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            FragmentContainerView self = (FragmentContainerView)rootView;
            return new FragmentContainerSecondaryBinding(self, self);
        }
    }

    public static FragmentContainerSecondaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView below does, so bind always receives the inflated
        // root.
        View view = inflater.inflate(LayoutIds.layoutIdLowerB, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    public static FragmentContainerSecondaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private FragmentContainerSecondaryBinding(FragmentContainerView rootView, FragmentContainerView container) {
        this.rootView = rootView;
        this.container = container;
    }
}
