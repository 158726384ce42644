/*
 * View binding for a tabbed screen: a collapsing app bar, a tab layout and a FragmentContainerView
 * under a CoordinatorLayout root. inflate builds and optionally attaches the layout, then bind
 * finds the three required children, throwing a NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import app.res.ids3.LayoutIds;
import app.res.ids3.ViewIds;
import cc.zenbefen.theme.header.ZenbefenAppBarTabLayout;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class CollapsingTabScreenBinding {
    private final CoordinatorLayout rootView;
    public final CollapsingSimpleAppBarLayout appBar;
    public final FragmentContainerView fragmentContainer;
    public final CoordinatorLayout contentRoot;
    public final ZenbefenAppBarTabLayout tabLayout;
    private CollapsingTabScreenBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar, FragmentContainerView fragmentContainer, CoordinatorLayout contentRoot, ZenbefenAppBarTabLayout tabLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.fragmentContainer = fragmentContainer;
        this.contentRoot = contentRoot;
        this.tabLayout = tabLayout;
    }

    public CoordinatorLayout getRootView() {
        return this.rootView;
    }

    /**
     * Lookups run in the order appBar, fragmentContainer, tabLayout, and id is updated before
     * each, so the error names the child that failed; if only tabLayout is absent, the message
     * names ViewIds.tabLayout.
     */
    public static CollapsingTabScreenBinding bind(View view) {
        int id = ViewIds.appBar;
        CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            id = ViewIds.fragmentContainer;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
            if (fragmentContainer != null) {
                // The root is cast before tabLayout is looked up, so a wrong root type fails with
                // ClassCastException even when tabLayout is missing.
                CoordinatorLayout contentRoot = (CoordinatorLayout)view;
                id = ViewIds.tabLayout;
                ZenbefenAppBarTabLayout tabLayout = (ZenbefenAppBarTabLayout) ViewBindings.findChildViewById(view, id);
                if (tabLayout != null) {
                    // rootView and contentRoot receive the same instance.
                    return new CollapsingTabScreenBinding(contentRoot, appBar, fragmentContainer, contentRoot, tabLayout);
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CollapsingTabScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Container must be non-null whenever attachToParent is true, since the view is added to
        // it directly.
        View view = layoutInflater.inflate(LayoutIds.collapsingTabScreen, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return CollapsingTabScreenBinding.bind(view);
    }

}
