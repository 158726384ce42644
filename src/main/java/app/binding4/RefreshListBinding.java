/*
 * Gives typed access to the refreshList layout, whose CoordinatorLayout root holds a collapsing
 * app bar, a ViewStub, a RecyclerView, a progress layout and a SwipeRefreshLayout. bind finds all
 * five by ID before the private constructor runs, and inflate inflates the layout and delegates to
 * bind, so a binding always has every field set.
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

public final class RefreshListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBar;

  /**
   * A ViewStub replaces itself in its parent when inflated, so after that this field refers to a
   * view that is no longer in the hierarchy.
   */
  @NonNull
  public final ViewStub emptyStub;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ZenbefenCircularProgressLayout progressLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private RefreshListBinding(@NonNull CoordinatorLayout rootView,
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
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root; the parent, if any, only contributes
    // layout parameters.
    View root = inflater.inflate(LayoutIds.refreshList, parent, false);
    // addView on a null parent throws, so attachToParent true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return RefreshListBinding.bind(root);
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // Lookup order is app bar, stub, list, progress, refresh; because id is set before each step,
    // a missing progress layout alone yields a message naming ViewIds.loadingLayout.
    missingId: {
      id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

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

      // All five children were found; the root cast is the final check and throws
      // ClassCastException for a root of another class.
      return new RefreshListBinding((CoordinatorLayout) rootView, appBar, emptyStub, recyclerView,
          progressLayout, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
