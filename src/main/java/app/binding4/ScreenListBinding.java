/*
 * Gives typed access to the screenList layout under a CoordinatorLayout root: a collapsing app
 * bar, a ViewStub, a RecyclerView, a progress layout and a SwipeRefreshLayout. inflate inflates
 * the layout and delegates to bind, which looks up each child in turn and builds the binding only
 * once all five are found.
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

public final class ScreenListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The public field names appbar, list and refresh differ from the constructor parameters appBar,
   * recyclerView and refreshLayout; the constructor maps each parameter to its field.
   */
  @NonNull
  public final CollapsingSimpleAppBarLayout appbar;

  @NonNull
  public final ViewStub emptyStub;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ZenbefenCircularProgressLayout progressLayout;

  @NonNull
  public final SwipeRefreshLayout refresh;

  /**
   * Private, so bind is the only way to obtain an instance.
   */
  private ScreenListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull ViewStub emptyStub,
      @NonNull RecyclerView recyclerView,
      @NonNull ZenbefenCircularProgressLayout progressLayout,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.appbar = appBar;
    this.emptyStub = emptyStub;
    this.list = recyclerView;
    this.progressLayout = progressLayout;
    this.refresh = refreshLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the new root for bind; a true attachToParent then needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.screenList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ScreenListBinding.bind(root);
  }

  @NonNull
  public static ScreenListBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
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

      // This layout uses ViewIds.progressLayout and ViewIds.refreshLayout, not the loadingLayout
      // and swipeRefreshLayout IDs, so a missing view here is reported under these names.
      id = ViewIds.progressLayout;
      ZenbefenCircularProgressLayout progressLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = ViewIds.refreshLayout;
      SwipeRefreshLayout refreshLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ScreenListBinding((CoordinatorLayout) rootView, appBar, emptyStub, recyclerView,
          progressLayout, refreshLayout);
    }
    // Reached through any break; id then holds the lookup that failed, and getResourceName formats
    // it as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
