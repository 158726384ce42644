/*
 * Binds a CoordinatorLayout-rooted layout containing a logo app bar, a view stub, a recycler view,
 * a circular progress layout and a swipe-refresh layout. inflate creates the layout and passes its
 * root to bind. bind resolves the children by id in a fixed order and returns a holder only if all
 * five exist; otherwise it throws naming the first missing id.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

import cc.zenbefen.theme.header.SimpleLogoAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import androidx.viewbinding.ViewBindings;

public final class SimpleLogoProgressListBinding {
    private final CoordinatorLayout rootView;
    public final SimpleLogoAppBarLayout logoAppBar;
    public final ViewStub stub;
    public final RecyclerView recyclerView;
    /**
     * Holds the view that bind finds under ViewIds.progressLayout, which reaches it through the
     * constructor parameter progressLayout.
     */
    public final ZenbefenCircularProgressLayout emptyLayout;
    public final SwipeRefreshLayout refreshLayout;

    private SimpleLogoProgressListBinding(CoordinatorLayout rootView, SimpleLogoAppBarLayout logoAppBar, ViewStub stub, RecyclerView recyclerView, ZenbefenCircularProgressLayout progressLayout, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.logoAppBar = logoAppBar;
        this.stub = stub;
        this.recyclerView = recyclerView;
        this.emptyLayout = progressLayout;
        this.refreshLayout = refreshLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static SimpleLogoProgressListBinding bind(View view) {
        String resourceName;
        // Order of lookups is appbar, stub, recyclerView, progressLayout, refreshLayout, with id
        // reassigned before each. If recyclerView is missing, id is ViewIds.recyclerView at the
        // throw, and neither of the last two is looked up.
        int id = ViewIds.appbar;
        SimpleLogoAppBarLayout logoAppBar = (SimpleLogoAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (logoAppBar != null) {
            id = ViewIds.stub;
            ViewStub stub = (ViewStub) ViewBindings.findChildViewById(view, id);
            if (stub != null) {
                id = ViewIds.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = ViewIds.progressLayout;
                    ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(view, id);
                    if (progressLayout != null) {
                        id = ViewIds.refreshLayout;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                        if (refreshLayout == null) {
                            resourceName = view.getResources().getResourceName(id);
                        }
                        else {
                            // The root cast throws ClassCastException when the bound view is not a
                            // CoordinatorLayout, even with all children present.
                            return new SimpleLogoProgressListBinding((CoordinatorLayout) view, logoAppBar, stub, recyclerView, progressLayout, refreshLayout);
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
        // One throw serves every failed branch, each having stored the name of its id first.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SimpleLogoProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached so bind receives the layout root; attaching through
        // addView needs a non-null parent.
        View view = inflater.inflate(ValueIds.simpleLogoProgressList, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return SimpleLogoProgressListBinding.bind(view);
    }
}
