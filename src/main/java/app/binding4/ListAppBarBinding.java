/*
 * Gives typed access to the listAppBar layout, a CoordinatorLayout root holding a collapsing app
 * bar and a RecyclerView. bind resolves both children and only then builds the instance, so the
 * public fields are never null. inflate inflates the layout and calls bind.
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

public final class ListAppBarBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBar;

  @NonNull
  public final RecyclerView recyclerView;

  private ListAppBarBinding(@NonNull CoordinatorLayout rootView,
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
  public static ListAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the new root; attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.listAppBar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListAppBarBinding.bind(root);
  }

  @NonNull
  public static ListAppBarBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      // On a break, id holds the ID of the view just tried, for example ViewIds.recyclerView when
      // only the list is absent, and that ID's resource name goes into the message.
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

      return new ListAppBarBinding((CoordinatorLayout) rootView, appBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
