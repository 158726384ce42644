/*
 * Binds a CoordinatorLayout-rooted layout with a logo app bar, a view stub, a nested scroll view,
 * a recycler view, a fragment container, a circular progress layout and a swipe-refresh layout.
 * inflate produces the root and calls bind. bind resolves the seven children by id one after
 * another and builds the holder only when all are present. Otherwise it throws with the name of
 * the first missing id.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

import cc.zenbefen.theme.header.SimpleLogoAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import androidx.viewbinding.ViewBindings;

public final class SimpleLogoPagerBinding {
    private final CoordinatorLayout rootView;
    /**
     * Filled from the lookup of ViewIds.appBar in bind.
     */
    public final SimpleLogoAppBarLayout logoAppBar;
    public final ViewStub stub;
    public final NestedScrollView scrollView;
    public final RecyclerView recyclerView;
    public final FragmentContainerView fragmentContainer;
    public final ZenbefenCircularProgressLayout progressLayout;
    public final SwipeRefreshLayout refreshLayout;

    private SimpleLogoPagerBinding(CoordinatorLayout rootView, SimpleLogoAppBarLayout logoAppBar, ViewStub stub, NestedScrollView scrollView, RecyclerView recyclerView, FragmentContainerView fragmentContainer, ZenbefenCircularProgressLayout progressLayout, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.logoAppBar = logoAppBar;
        this.stub = stub;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.fragmentContainer = fragmentContainer;
        this.progressLayout = progressLayout;
        this.refreshLayout = refreshLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each nested level adds one lookup, in the order appBar, stub, scrollView, recyclerView,
     * fragmentContainer, progressLayout, refreshLayout. Because id is overwritten just before each
     * lookup, a failure at, say, fragmentContainer leaves id equal to ViewIds.fragmentContainer,
     * and progressLayout and refreshLayout are never searched for.
     */
    public static SimpleLogoPagerBinding bind(View view) {
        String resourceName;
        int id = ViewIds.appBar;
        SimpleLogoAppBarLayout logoAppBar = (SimpleLogoAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (logoAppBar != null) {
            id = ViewIds.stub;
            ViewStub stub = (ViewStub) ViewBindings.findChildViewById(view, id);
            if (stub != null) {
                id = ViewIds.scrollView;
                NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                if (scrollView != null) {
                    id = ViewIds.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = ViewIds.fragmentContainer;
                        FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
                        if (fragmentContainer != null) {
                            id = ViewIds.progressLayout;
                            ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(view, id);
                            if (progressLayout != null) {
                                id = ViewIds.refreshLayout;
                                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                                if (refreshLayout == null) {
                                    resourceName = view.getResources().getResourceName(id);
                                }
                                else {
                                    // Reached only when all seven lookups succeeded; casting the
                                    // root throws ClassCastException if the bound view is not a
                                    // CoordinatorLayout.
                                    return new SimpleLogoPagerBinding((CoordinatorLayout) view, logoAppBar, stub, scrollView, recyclerView, fragmentContainer, progressLayout, refreshLayout);
                                }
                            }
                            else {
                                resourceName = view.getResources().getResourceName(id);
                            }
                        }
                        else {
                            resourceName = view.getResources().getResourceName(id);
                        }
                    }
                    else {
                        resourceName = view.getResources().getResourceName(id);
                    }
                }
                else {
                    resourceName = view.getResources().getResourceName(id);
                }
            }
            else {
                resourceName = view.getResources().getResourceName(id);
            }
        }
        else {
            resourceName = view.getResources().getResourceName(id);
        }
        // Every failed branch falls through to this one throw after recording the resource name of
        // the id that failed, so the message lists one missing view even if several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SimpleLogoPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the inflater create matching layout params yet
        // still return the layout root, which bind needs as its argument.
        View view = inflater.inflate(ValueIds.simpleLogoPager, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(view);
        }
        return SimpleLogoPagerBinding.bind(view);
    }
}
