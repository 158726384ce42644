/*
 * Binds the views of collapsing_toolbar_layout: inflate passes the root to bind, which finds the
 * app bar, swipe-refresh layout and recycler view in that order and keeps them with the root in
 * final fields. The first missing one throws NullPointerException naming its resource.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class CollapsingSimpleBinding {
  private final CoordinatorLayout rootView;

  public final CollapsingSimpleAppBarLayout appBar;

  public final SwipeRefreshLayout swipeRefresh;

  public final RecyclerView recyclerView;

  private CollapsingSimpleBinding(
      CoordinatorLayout rootView,
      CollapsingSimpleAppBarLayout appBar,
      SwipeRefreshLayout swipeRefresh,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CollapsingSimpleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent only for layout params; the root is added afterwards and only when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.collapsing_toolbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CollapsingSimpleBinding bind(View rootView) {
    int id;
    // id always holds the view being looked up, so a break reports exactly the missing one.
    missingId: {
      id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // CoordinatorLayout throws ClassCastException only then.
      return new CollapsingSimpleBinding((CoordinatorLayout) rootView, appBar, swipeRefresh,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
