/*
 * View binding for a scrolling screen with an app bar, a ConstraintLayout content area, a
 * FragmentContainerView and a NestedScrollView under a CoordinatorLayout root. inflate creates and
 * optionally attaches the layout, and bind resolves four required children in order, failing with
 * a NullPointerException that names the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import app.res.ids3.LayoutIds;
import app.res.ids3.ViewIds;
import cc.zenbefen.theme.header.SimpleAppBarLayout;

public final class CollapsingScrollScreenBinding {
    private final CoordinatorLayout rootView;
    public final SimpleAppBarLayout appBar;
    public final ConstraintLayout contentLayout;
    public final FragmentContainerView fragmentContainer;
    public final NestedScrollView scrollView;
    public final CoordinatorLayout coordinator;
    private CollapsingScrollScreenBinding(CoordinatorLayout rootView, SimpleAppBarLayout appBar, ConstraintLayout contentLayout, FragmentContainerView fragmentContainer, NestedScrollView scrollView, CoordinatorLayout coordinator) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
        this.scrollView = scrollView;
        this.coordinator = coordinator;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Only four children are looked up; the coordinator field is not a separate child but the root
     * view itself.
     */
    public static CollapsingScrollScreenBinding bind(View view) {
        int id = ViewIds.appBar;
        SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            id = ViewIds.contentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout != null) {
                // This container is found by the scrollFragmentContainer ID, not the
                // fragmentContainer ID used by the tab screen binding.
                id = ViewIds.scrollFragmentContainer;
                FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
                if (fragmentContainer != null) {
                    id = ViewIds.scrollView;
                    NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                    if (scrollView != null) {
                        // The cast happens only after all four lookups succeed, and the same root
                        // fills both rootView and coordinator.
                        CoordinatorLayout coordinator = (CoordinatorLayout)view;
                        return new CollapsingScrollScreenBinding(coordinator, appBar, contentLayout, fragmentContainer, scrollView, coordinator);
                    }
                }
            }
        }

        // Reached only when a lookup returns null; getResourceName turns the remembered id into
        // its full resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CollapsingScrollScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Inflates against container without attaching; the explicit addView then requires a
        // non-null container when attachToParent is true.
        View view = layoutInflater.inflate(LayoutIds.collapsingScrollScreen, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return CollapsingScrollScreenBinding.bind(view);
    }

}
