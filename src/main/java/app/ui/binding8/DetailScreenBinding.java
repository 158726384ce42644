/*
 * View binding for a detail screen whose root is a CoordinatorLayout. inflate builds the layout,
 * optionally adds it to the parent, and calls bind. bind looks up seven required children in the
 * order appBar, emptyStub, scrollContent, list, fragmentHost, progress, refresh. Each found view
 * is kept in a public field, and getRoot returns the root. The first missing child ends binding
 * with a NullPointerException naming its resource.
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

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

public final class DetailScreenBinding {
    public final SimpleAppBarLayout appBar;
    /**
     * Found as a ViewStub, so bind must run while the stub is still in the hierarchy; an inflated
     * ViewStub removes itself from its parent.
     */
    public final ViewStub emptyStub;
    public final RecyclerView list;
    public final FragmentContainerView fragmentHost;
    public final ZenbefenCircularProgressLayout progress;
    public final SwipeRefreshLayout refresh;
    private final CoordinatorLayout root;
    public final NestedScrollView scrollContent;

    private DetailScreenBinding(CoordinatorLayout root, SimpleAppBarLayout appBar, ViewStub emptyStub, NestedScrollView scrollContent, RecyclerView list, FragmentContainerView fragmentHost, ZenbefenCircularProgressLayout progress, SwipeRefreshLayout refresh) {
        this.root = root;
        this.appBar = appBar;
        this.emptyStub = emptyStub;
        this.scrollContent = scrollContent;
        this.list = list;
        this.fragmentHost = fragmentHost;
        this.progress = progress;
        this.refresh = refresh;
    }

    public static DetailScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // root is passed only for layout params and attachment happens below. A null root works
        // only with attachToRoot false, because addView is called on it.
        View view = inflater.inflate(ValueIds.detailScreenLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static DetailScreenBinding bind(View rootView) {
        // i is set to each ID before its lookup, so the failure path always reports the lookup
        // that failed.
        int i = ViewIds.appBar;
        SimpleAppBarLayout simpleAppBarLayout = (SimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
        if (simpleAppBarLayout != null) {
            i = ViewIds.emptyStub;
            // A view with this ID that is not a ViewStub throws ClassCastException here rather
            // than the missing-view exception.
            ViewStub viewStub = (ViewStub) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
            if (viewStub != null) {
                i = ViewIds.scrollContent;
                NestedScrollView nestedScrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                if (nestedScrollView != null) {
                    i = ViewIds.list;
                    RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                    if (recyclerView != null) {
                        i = ViewIds.fragmentHost;
                        FragmentContainerView fragmentContainerView = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                        if (fragmentContainerView != null) {
                            i = ViewIds.progress;
                            ZenbefenCircularProgressLayout zenbefenCircularProgressLayout = (ZenbefenCircularProgressLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                            if (zenbefenCircularProgressLayout != null) {
                                i = ViewIds.refresh;
                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                                if (swipeRefreshLayout != null) {
                                    // The root cast happens only once all seven children are
                                    // found; any other root type throws ClassCastException.
                                    return new DetailScreenBinding((CoordinatorLayout) rootView, simpleAppBarLayout, viewStub, nestedScrollView, recyclerView, fragmentContainerView, zenbefenCircularProgressLayout, swipeRefreshLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if appBar, emptyStub and scrollContent exist but list does not, i holds
        // ViewIds.list and the message names that resource.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the CoordinatorLayout that was passed to bind.
     */
    public CoordinatorLayout getRoot() {
        return this.root;
    }
}
