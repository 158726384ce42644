/*
 * Binding for a layout consisting only of a FragmentContainerView, which bind casts from the root
 * and exposes as container, while getRoot returns the same object. Either inflate form creates the
 * view from its layout resource and passes it to bind, but only the three-argument form can attach
 * it to a parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import app.resources.LayoutIds;

public final class FragmentContainerTertiaryBinding {
    private final FragmentContainerView rootView;
    public final FragmentContainerView container;

    public FragmentContainerView getRoot() {
       return rootView;
    }

    public static FragmentContainerTertiaryBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            FragmentContainerView self = (FragmentContainerView)rootView;
            return new FragmentContainerTertiaryBinding(self, self);
        }
    }

    public static FragmentContainerTertiaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.layoutIdLowerC, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    /**
     * A null parent is allowed here because attachToParent is false, so addView is never reached.
     */
    public static FragmentContainerTertiaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private FragmentContainerTertiaryBinding(FragmentContainerView rootView, FragmentContainerView container) {
        this.rootView = rootView;
        this.container = container;
    }
}
