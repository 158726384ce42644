/*
 * Typed view holder for a CoordinatorLayout-rooted screen with an app bar and a fragment
 * container. bind looks up both children and fails fast when one is absent, and inflate creates
 * the layout and binds it.
 */
package ui.binding2;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

public final class AppBarFragmentBinding {

    public final SimpleAppBarLayout appBar;
    public final FragmentContainerView fragmentContainer;
    private final CoordinatorLayout rootView;
    public final CoordinatorLayout coordinator;

    private AppBarFragmentBinding(CoordinatorLayout coordinatorLayout, SimpleAppBarLayout simpleAppBarLayout,
                                 FragmentContainerView fragmentContainerView, CoordinatorLayout coordinatorLayout2) {
        this.rootView = coordinatorLayout;
        this.appBar = simpleAppBarLayout;
        this.fragmentContainer = fragmentContainerView;
        this.coordinator = coordinatorLayout2;
    }

    public static AppBarFragmentBinding bind(View view) {
        // id always holds the ID being looked up. If only the app bar exists, the final exception
        // therefore names the container's resource.
        int id = ViewIdResources.viewId26;
        SimpleAppBarLayout simpleAppBarLayout = (SimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (simpleAppBarLayout != null) {
            id = ViewIdResources.viewId42;
            FragmentContainerView fragmentContainerView = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (fragmentContainerView != null) {
                // The root itself must be a CoordinatorLayout; the same object becomes both
                // rootView and coordinator.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                return new AppBarFragmentBinding(coordinatorLayout, simpleAppBarLayout, fragmentContainerView, coordinatorLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static AppBarFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated without attaching, so the parent only supplies layout params. When z is true
        // the view is added manually, which then needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(LayoutResources2.layoutThirty, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
