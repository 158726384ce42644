/*
 * Binds the tile_list_empty_state layout. bind checks the app bar, empty layout and swipe refresh
 * in that order and throws NullPointerException naming the first one not found, while the root
 * doubles as the coordinator.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.header.SimpleLogoAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

import com.zenbefen.android.R;
import androidx.viewbinding.ViewBindings;

public final class EmptyStateBinding {
  private final CoordinatorLayout rootView;

  public final SimpleLogoAppBarLayout appBar;

  public final CoordinatorLayout coordinator;

  public final ZenbefenIconEmptyLayout emptyLayout;

  public final SwipeRefreshLayout swipeRefresh;

  private EmptyStateBinding(CoordinatorLayout rootView,
      SimpleLogoAppBarLayout appBar, CoordinatorLayout coordinator,
      ZenbefenIconEmptyLayout emptyLayout, SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.emptyLayout = emptyLayout;
    this.swipeRefresh = swipeRefresh;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static EmptyStateBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the inflated layout's root; addView below attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.tile_list_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmptyStateBinding bind(View rootView) {
    int id;
    // The id variable is set before each lookup so that, after a break, it holds the missing
    // view's id.
    missingId: {
      id = R.id.appBar;
      SimpleLogoAppBarLayout appBar = (SimpleLogoAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // A wrong root type throws ClassCastException here, after the app bar lookup but before the
      // remaining two.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.emptyLayout;
      ZenbefenIconEmptyLayout emptyLayout = (ZenbefenIconEmptyLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new EmptyStateBinding((CoordinatorLayout) rootView, appBar, coordinator, emptyLayout,
          swipeRefresh);
    }
    // If two views are absent, only the first in lookup order (app bar, then empty layout, then
    // swipe refresh) is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
