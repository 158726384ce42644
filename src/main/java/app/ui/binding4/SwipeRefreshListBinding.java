/*
 * Binds a screen whose root is a CoordinatorLayout with a collapsing app bar, a RecyclerView and a
 * SwipeRefreshLayout, exposing them as typed final fields. inflate creates the tree from its
 * resource and passes the root to bind. bind resolves the three children in order and throws at
 * the first one that is missing, naming its resource.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import res.LayoutIds;
import res.ViewIds;

public final class SwipeRefreshListBinding {
  /**
   * Private; callers reach the root through getRoot.
   */
  private final CoordinatorLayout rootView;

  public final CollapsingSimpleAppBarLayout appBar;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout swipeRefresh;

  private SwipeRefreshListBinding(CoordinatorLayout rootView,
      CollapsingSimpleAppBarLayout appBar, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  public CoordinatorLayout getRoot() {
    // Returns the view that was passed to bind.
    return rootView;
  }

  public static SwipeRefreshListBinding bind(View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // Breaking out leaves id on the failed lookup; if the list and app bar exist but the refresh
    // layout does not, the message names ViewIds.swipeRefresh.
    missingId: {
      id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The list is found by ViewIds.refreshList, not the id used by the progress list bindings.
      id = ViewIds.refreshList;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless bind was given a CoordinatorLayout.
      return new SwipeRefreshListBinding((CoordinatorLayout) rootView, appBar, recyclerView,
          swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name, rather than the raw integer, identifies the missing view in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SwipeRefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the return value so bind can use it; addView
    // performs the attachment when attachToParent is true.
    View root = inflater.inflate(LayoutIds.swipeRefreshList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
