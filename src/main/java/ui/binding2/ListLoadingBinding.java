/*
 * Wraps a list screen rooted at a CoordinatorLayout, holding a collapsing app bar, a circular
 * progress indicator, a RecyclerView and a SwipeRefreshLayout. The root is also exposed as
 * contentContainer. inflate builds the tree and always hands it to bind. bind checks four ids in
 * order and throws naming the first missing one.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import resources.LayoutResources;
import app.provisioning.ViewIdResources;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ListLoadingBinding {

    private final CoordinatorLayout rootView;

    public final CollapsingSimpleAppBarLayout appBar;

    /**
     * Not found by id: bind assigns the root cast to CoordinatorLayout, so this equals getRoot.
     */
    public final CoordinatorLayout contentContainer;

    public final CircularProgressIndicator progressIndicator;

    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public final SwipeRefreshLayout swipeRefresh;

    private ListLoadingBinding(CoordinatorLayout rootView,
        CollapsingSimpleAppBarLayout appBar, CoordinatorLayout contentContainer,
        CircularProgressIndicator progressIndicator,
        androidx.recyclerview.widget.RecyclerView recyclerView,
        SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentContainer = contentContainer;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false so parent only sets layout params, and attaches manually
     * when requested; that requires a non-null parent.
     */
    public static ListLoadingBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources.listLoading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order is appBar, progressIndicator, recyclerView, swipeRefresh; id is set before each
     * search, so a break leaves it naming the first one missing. If progressIndicator and
     * swipeRefresh were both absent, only progressIndicator would be reported.
     */
    public static ListLoadingBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            id = ViewIdResources.appBar;
            CollapsingSimpleAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // The cast comes right after the appBar lookup, so a wrong root type throws
            // ClassCastException before the remaining three ids are checked.
            CoordinatorLayout contentContainer = (CoordinatorLayout) rootView;

            id = ViewIdResources.progressIndicator;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = ViewIdResources.recyclerView;
            // findChildViewById returns null when the id is absent, and the result is cast at this
            // assignment, so a non-RecyclerView with this id throws instead.
            androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIdResources.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            return new ListLoadingBinding((CoordinatorLayout) rootView, appBar,
                contentContainer, progressIndicator, recyclerView, swipeRefresh);
        }
        // Only reached via a break; the int id becomes its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
