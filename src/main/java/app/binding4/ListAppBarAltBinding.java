/*
 * Gives typed access to the listAppBarAlt layout: a collapsing app bar and a RecyclerView under a
 * CoordinatorLayout root. inflate builds the tree and hands the root to bind, which finds both
 * children before calling the private constructor.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

import w2.LayoutIds;
import w2.ViewIds;

public final class ListAppBarAltBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBar;

  @NonNull
  public final RecyclerView recyclerView;

  private ListAppBarAltBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAppBarAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the inflated root; with attachToParent
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.listAppBarAlt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListAppBarAltBinding.bind(root);
  }

  @NonNull
  public static ListAppBarAltBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      // The app bar is looked up first, so when both children are absent the error names the app
      // bar.
      id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast is checked last, so a root that is not a CoordinatorLayout passes both
      // lookups and then throws ClassCastException.
      return new ListAppBarAltBinding((CoordinatorLayout) rootView, appBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
