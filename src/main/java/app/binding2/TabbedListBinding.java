/*
 * Binds the tabbed_list layout. inflate creates it detached, optionally adds it to parent and
 * calls bind, which looks up the app bar, swipe refresh, tab layout and tile list in that order.
 * Any missing view stops the lookups and ends in a NullPointerException carrying its resource
 * name; a binding is built only when all four exist.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.dashboard.views.weltera.TileRecyclerView;
import cc.zenbefen.theme.header.ZenbefenAppBarTabLayout;
import cc.zenbefen.theme.header.SimpleLogoAppBarLayout;

import com.zenbefen.android.R;
import androidx.viewbinding.ViewBindings;

public final class TabbedListBinding {
  private final CoordinatorLayout rootView;

  public final SimpleLogoAppBarLayout appBar;

  public final SwipeRefreshLayout swipeRefresh;

  public final ZenbefenAppBarTabLayout tabLayout;

  public final TileRecyclerView tileList;

  private TabbedListBinding(CoordinatorLayout rootView,
      SimpleLogoAppBarLayout appBar, SwipeRefreshLayout swipeRefresh,
      ZenbefenAppBarTabLayout tabLayout, TileRecyclerView tileList) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.tileList = tileList;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static TabbedListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tabbed_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabbedListBinding bind(View rootView) {
    int id;
    // Reassigning id before each lookup means that breaking out leaves it equal to the id just
    // searched for.
    missingId: {
      id = R.id.appBar;
      SimpleLogoAppBarLayout appBar = (SimpleLogoAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      ZenbefenAppBarTabLayout tabLayout = (ZenbefenAppBarTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tileList;
      TileRecyclerView tileList = (TileRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tileList == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only now, so a wrong root type throws
      // ClassCastException only when all four children were found.
      return new TabbedListBinding((CoordinatorLayout) rootView, appBar, swipeRefresh, tabLayout,
          tileList);
    }
    // getResourceName throws Resources.NotFoundException instead if the id has no entry in the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
