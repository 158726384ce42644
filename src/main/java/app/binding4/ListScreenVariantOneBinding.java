/*
 * Binds the listScreenVariantOne layout, whose CoordinatorLayout root holds an app bar, a
 * ViewStub, a RecyclerView, a circular progress layout and a SwipeRefreshLayout. inflate creates
 * the layout, attaching it to the parent only if asked, and then calls bind. bind resolves the
 * five children by ID and returns a holder with final public fields. If an ID has no view, it
 * throws a NullPointerException that names the first such ID.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import androidx.viewbinding.ViewBindings;
import resources.LayoutIds;
import resources.ViewIds;

public final class ListScreenVariantOneBinding {
    private final CoordinatorLayout rootView;

    public final CollapsingSimpleAppBarLayout appBar;

    /**
     * This is the ViewStub as it was found at bind time. Inflating the stub replaces it in the
     * hierarchy, but this final field keeps pointing at the stub object.
     */
    public final ViewStub stub;

    public final RecyclerView recycler;

    public final ZenbefenCircularProgressLayout progress;

    public final SwipeRefreshLayout refresh;

    private ListScreenVariantOneBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar,
                                        ViewStub stub, RecyclerView recycler,
                                        ZenbefenCircularProgressLayout progress, SwipeRefreshLayout refresh) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.stub = stub;
        this.recycler = recycler;
        this.progress = progress;
        this.refresh = refresh;
    }

    public static ListScreenVariantOneBinding bind(View view) {
        int id;
        // Before each lookup, id is set to the ID being searched, so a break leaves it on the
        // first missing view. For example, if appBar and stub are found but the RecyclerView is
        // not, the message names ViewIds.recycler.
        missingId:
        {
            id = ViewIds.appBar;
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            // The cast to ViewStub means bind expects a stub that has not been inflated yet. After
            // inflation the stub leaves the tree, so this lookup either misses or finds a view of
            // another type, and bind fails.
            id = ViewIds.stub;
            ViewStub stub = (ViewStub) ViewBindings.findChildViewById(view, id);
            if (stub == null) {
                break missingId;
            }

            id = ViewIds.recycler;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recycler == null) {
                break missingId;
            }

            id = ViewIds.progress;
            ZenbefenCircularProgressLayout progress = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(view, id);
            if (progress == null) {
                break missingId;
            }

            id = ViewIds.refresh;
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (refresh == null) {
                break missingId;
            }

            // view is cast to CoordinatorLayout only after all five children are found, so a root
            // of another type fails here with ClassCastException.
            return new ListScreenVariantOneBinding((CoordinatorLayout) view, appBar, stub, recycler, progress,
                    refresh);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListScreenVariantOneBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                      boolean attachToParent) {
        // The layout is inflated with parent for its layout params but not attached.
        // attachToParent decides whether it is added, and adding requires parent to be non-null.
        View view = inflater.inflate(LayoutIds.listScreenVariantOne, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
