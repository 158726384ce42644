/*
 * View binding for a list screen rooted in a CoordinatorLayout. inflate builds the layout,
 * optionally adds it to the parent, and calls bind. bind looks up appBar, emptyStub, list,
 * progress and refresh in that order. Found views go into public fields, and the first missing one
 * ends binding with a NullPointerException naming its resource.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

public final class ListScreenBinding {
    public final SimpleAppBarLayout appBar;
    /**
     * bind must run before this stub is inflated, since an inflated ViewStub leaves the hierarchy
     * and its lookup would fail.
     */
    public final ViewStub emptyStub;
    public final RecyclerView list;
    public final ZenbefenCircularProgressLayout progress;
    public final SwipeRefreshLayout refresh;
    private final CoordinatorLayout root;

    private ListScreenBinding(CoordinatorLayout root, SimpleAppBarLayout appBar, ViewStub emptyStub, RecyclerView list, ZenbefenCircularProgressLayout progress, SwipeRefreshLayout refresh) {
        this.root = root;
        this.appBar = appBar;
        this.emptyStub = emptyStub;
        this.list = list;
        this.progress = progress;
        this.refresh = refresh;
    }

    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // root supplies layout params only and addView below does the attaching, so root may be
        // null only when attachToRoot is false.
        View view = inflater.inflate(ValueIds.listScreenLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static ListScreenBinding bind(View rootView) {
        // i always holds the ID of the current lookup, which the failure path reports.
        int i = ViewIds.appBar;
        SimpleAppBarLayout simpleAppBarLayout = (SimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
        if (simpleAppBarLayout != null) {
            i = ViewIds.emptyStub;
            ViewStub viewStub = (ViewStub) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
            if (viewStub != null) {
                i = ViewIds.list;
                RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                if (recyclerView != null) {
                    i = ViewIds.progress;
                    ZenbefenCircularProgressLayout zenbefenCircularProgressLayout = (ZenbefenCircularProgressLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                    if (zenbefenCircularProgressLayout != null) {
                        i = ViewIds.refresh;
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                        if (swipeRefreshLayout != null) {
                            // Reached only when all five children are found; a root of another
                            // type throws ClassCastException here.
                            return new ListScreenBinding((CoordinatorLayout) rootView, simpleAppBarLayout, viewStub, recyclerView, zenbefenCircularProgressLayout, swipeRefreshLayout);
                        }
                    }
                }
            }
        }
        // Example: if appBar and emptyStub are found but list is not, i holds ViewIds.list and the
        // message names that resource.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public CoordinatorLayout getRoot() {
        return this.root;
    }
}
