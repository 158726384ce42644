/*
 * Gives typed access to the listAppBarThird layout, binding a collapsing app bar and a
 * RecyclerView under a CoordinatorLayout root. inflate creates the tree without attaching it,
 * optionally adds it to the parent, and then calls bind, which resolves both children before
 * constructing the instance.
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

public final class ListAppBarThirdBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBar;

  @NonNull
  public final RecyclerView recyclerView;

  private ListAppBarThirdBinding(@NonNull CoordinatorLayout rootView,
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
  public static ListAppBarThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but not attaching lets the layout use the parent's layout parameters
    // while the call returns the inflated root.
    View root = inflater.inflate(LayoutIds.listAppBarThird, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListAppBarThirdBinding.bind(root);
  }

  @NonNull
  public static ListAppBarThirdBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      id = ViewIds.appBar;
      // Checked first, so if neither child exists the reported ID is ViewIds.appBar.
      CollapsingSimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Only reached when both lookups found a view; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new ListAppBarThirdBinding((CoordinatorLayout) rootView, appBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
