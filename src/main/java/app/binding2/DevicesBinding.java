/*
 * Binds the devices layout. inflate builds the views, optionally adds them to a parent and passes
 * the root to bind, which finds the app bar, swipe refresh and tile list by id and fails on the
 * first one that is absent. The root itself serves as the coordinator.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.dashboard.views.weltera.TileRecyclerView;
import cc.zenbefen.theme.header.SimpleLogoAppBarLayout;

import com.zenbefen.android.R;
import androidx.viewbinding.ViewBindings;

public final class DevicesBinding {
  private final CoordinatorLayout rootView;

  public final SimpleLogoAppBarLayout appBar;

  public final CoordinatorLayout coordinator;

  public final SwipeRefreshLayout swipeRefresh;

  public final TileRecyclerView tileList;

  private DevicesBinding(CoordinatorLayout rootView,
      SimpleLogoAppBarLayout appBar, CoordinatorLayout coordinator,
      SwipeRefreshLayout swipeRefresh, TileRecyclerView tileList) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.swipeRefresh = swipeRefresh;
    this.tileList = tileList;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static DevicesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DevicesBinding bind(View rootView) {
    int id;
    // Each lookup sets id before it runs, so a break out of this block leaves id naming the view
    // that was missing.
    missingId: {
      id = R.id.appBar;
      SimpleLogoAppBarLayout appBar = (SimpleLogoAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a CoordinatorLayout throws
      // ClassCastException here, once the app bar has been found.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tileList;
      TileRecyclerView tileList = (TileRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tileList == null) {
        break missingId;
      }

      return new DevicesBinding((CoordinatorLayout) rootView, appBar, coordinator, swipeRefresh,
          tileList);
    }
    // Builds the message from the resource name of the first missing id, so the exception tells
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
