/*
 * Gives typed access to the listAppBarFourth layout: a collapsing app bar and a RecyclerView
 * inside a CoordinatorLayout. Callers use inflate for a new tree or bind for an existing one, and
 * either way the private constructor runs only after both lookups succeed.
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

public final class ListAppBarFourthBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBar;

  @NonNull
  public final RecyclerView recyclerView;

  private ListAppBarFourthBinding(@NonNull CoordinatorLayout rootView,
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
  public static ListAppBarFourthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; with attachToParent true it must be non-null
    // because it receives addView.
    View root = inflater.inflate(LayoutIds.listAppBarFourth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListAppBarFourthBinding.bind(root);
  }

  @NonNull
  public static ListAppBarFourthBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      id = ViewIds.appBar;
      // A view of another class under ViewIds.appBar throws ClassCastException at this assignment
      // instead of the missing-view error.
      CollapsingSimpleAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ListAppBarFourthBinding((CoordinatorLayout) rootView, appBar, recyclerView);
    }
    // getResourceName turns the int ID into a readable package:type/entry name; it throws
    // Resources.NotFoundException if the ID is not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
