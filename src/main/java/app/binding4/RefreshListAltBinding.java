/*
 * Gives typed access to the refreshListAlt layout: a collapsing app bar, a ViewStub, a
 * RecyclerView, a progress layout and a SwipeRefreshLayout under a CoordinatorLayout root. inflate
 * builds the tree and passes its root to bind. bind resolves the five children in a fixed order
 * and constructs the binding only when all exist, so every public field is set.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import w2.LayoutIds;
import w2.ViewIds;

public final class RefreshListAltBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBar;

  /**
   * Holds the ViewStub as found at bind time; once a ViewStub is inflated it replaces itself in
   * its parent, so this reference then points at a view no longer in the tree.
   */
  @NonNull
  public final ViewStub emptyStub;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ZenbefenCircularProgressLayout progressLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private RefreshListAltBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull ViewStub emptyStub,
      @NonNull RecyclerView recyclerView,
      @NonNull ZenbefenCircularProgressLayout progressLayout,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyStub = emptyStub;
    this.recyclerView = recyclerView;
    this.progressLayout = progressLayout;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the inflated root is returned; with attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(LayoutIds.refreshListAlt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return RefreshListAltBinding.bind(root);
  }

  @NonNull
  public static RefreshListAltBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The stub must still be in the tree when bind runs; binding a tree whose stub was already
      // inflated makes this step fail.
      id = ViewIds.emptyStub;
      ViewStub emptyStub = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyStub == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The progress layout is looked up under ViewIds.loadingLayout and the refresh layout under
      // ViewIds.swipeRefreshLayout, IDs that differ from the field names.
      id = ViewIds.loadingLayout;
      ZenbefenCircularProgressLayout progressLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = ViewIds.swipeRefreshLayout;
      SwipeRefreshLayout refreshLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new RefreshListAltBinding((CoordinatorLayout) rootView, appBar, emptyStub, recyclerView,
          progressLayout, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
