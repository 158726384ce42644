/*
 * Binds the recycler screen layout to typed view references. inflate inflates the layout
 * unattached, adds it to the parent on request and passes it to bind. bind looks up each required
 * child by id and fails with the resource name of the first missing one. The root view itself
 * serves as both the binding root and coordinatorLayout.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class RecyclerScreenBinding {
  private final CoordinatorLayout rootView;

  public final ViewStub emptyStub;

  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView recyclerView;

  public final ZenbefenCircularProgressLayout progressLayout;

  public final SwipeRefreshLayout swipeRefresh;

  private RecyclerScreenBinding(CoordinatorLayout rootView, ViewStub emptyStub,
      CoordinatorLayout coordinatorLayout, RecyclerView recyclerView,
      ZenbefenCircularProgressLayout progressLayout,
      SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyStub = emptyStub;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.progressLayout = progressLayout;
    this.swipeRefresh = swipeRefresh;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToParent false and then calling addView still gives the root layout
   * params from parent, and lets bind receive the inflated root rather than the parent; parent
   * must be non-null when attachToParent is true.
   */
  public static RecyclerScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.RECYCLER_SCREEN, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerScreenBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this labeled block leaves id
    // naming the view that was missing; for example, a layout without the recycler view reports
    // recyclerViewId.
    missingId: {
      id = ViewIds.emptyStubId;
      ViewStub emptyStub = (ViewStub) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyStub == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a CoordinatorLayout throws
      // ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.recyclerViewId;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.progressLayoutId;
      ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = ViewIds.swipeRefreshId;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new RecyclerScreenBinding((CoordinatorLayout) rootView, emptyStub, coordinatorLayout,
          recyclerView, progressLayout, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
