/*
 * Binds recycler_refresh_layout: inflate hands the root to bind, which finds the recycler view and
 * swipe-refresh layout in that order and keeps them with the root in final fields; the first
 * missing one throws NullPointerException naming its resource.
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

public final class RecyclerRefreshBinding {
  private final CoordinatorLayout rootView;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout swipeRefresh;

  private RecyclerRefreshBinding(
      CoordinatorLayout rootView,
      RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static RecyclerRefreshBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is attached to parent only when asked, so parent can be null when attachToParent is
    // false.
    View root = inflater.inflate(LayoutIds.recycler_refresh_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerRefreshBinding bind(View rootView) {
    int id;
    missingId: {
      // The refreshList id fills the recyclerView field.
      id = ViewIds.refreshList;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after both children are found, so a root of another
      // type throws ClassCastException only then.
      return new RecyclerRefreshBinding((CoordinatorLayout) rootView, recyclerView, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
