/*
 * Binds a layout whose root is itself a FragmentContainerView, so bind does no child lookups and
 * stores the same view as both the private root and the public container. inflate creates the
 * layout and calls bind; its one-argument form uses no parent and never attaches.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import app.resources.LayoutIds;

public final class FragmentContainerBinding {
    private final FragmentContainerView rootView;
    public final FragmentContainerView container;

    public FragmentContainerView getRoot() {
       return rootView;
    }

    public static FragmentContainerBinding bind(View rootView) {
        // Null is rejected with an exception naming the argument, and a view of another type fails
        // in the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            FragmentContainerView self = (FragmentContainerView)rootView;
            return new FragmentContainerBinding(self, self);
        }
    }

    public static FragmentContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.layoutIdLowerA, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    public static FragmentContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private FragmentContainerBinding(FragmentContainerView rootView, FragmentContainerView container) {
        this.rootView = rootView;
        this.container = container;
    }
}
