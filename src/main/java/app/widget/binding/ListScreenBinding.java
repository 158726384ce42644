/*
 * Connects the list screen layout to typed fields for its app bar, recycler view and refresh
 * layout. bind finds each child under a root in that order and throws on the first missing one.
 * inflate inflates the list screen, attaches it if asked, and then binds it.
 */
package app.widget.binding;

import app.firsttime2.IdRes;
import app.firsttime2.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.header.SimpleAppBarLayout;

public final class ListScreenBinding {
    /**
     * Private, and exposed through getRoot as a CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    public final SimpleAppBarLayout appBar;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout refreshLayout;

    private ListScreenBinding(
            CoordinatorLayout rootView,
            SimpleAppBarLayout appBar,
            RecyclerView recyclerView,
            SwipeRefreshLayout refreshLayout
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ListScreenBinding bind(View rootView) {
        int id;
        // id tracks the current lookup, so a null result that breaks here leaves the missing
        // view's id. For example, a layout without a refresh layout fails only after the app bar
        // and recycler view are found.
        missingId: {
            id = IdRes.appBar;
            SimpleAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = IdRes.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = IdRes.refreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a CoordinatorLayout.
            return new ListScreenBinding((CoordinatorLayout) rootView, appBar, recyclerView, refreshLayout);
        }

        // Converts the failing id into its resource name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent supplies layout parameters, with attaching handled
        // separately below.
        View root = inflater.inflate(LayoutRes.listScreen, parent, false);

        if (attachToParent) {
            // The parent must be non-null when attachToParent is true.
            parent.addView(root);
        }

        return ListScreenBinding.bind(root);
    }
}
