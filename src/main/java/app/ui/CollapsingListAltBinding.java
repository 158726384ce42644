/*
 * Holds typed references to the views of one collapsing list layout: the app bar, the coordinator
 * root and a RecyclerView. inflate builds the layout and passes its root to bind, which looks up
 * each required child by id. If any child is absent, bind throws, so a returned binding always has
 * non-null fields.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import app.res2.LayoutIds;
import app.res2.ResourceIds;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class CollapsingListAltBinding {
  /**
   * Same object as coordinatorLayout; bind stores the root in both fields.
   */
  private final CoordinatorLayout rootView;

  public final CollapsingSimpleAppBarLayout appBarLayout;

  public final CoordinatorLayout coordinatorLayout;

  public final RecyclerView recyclerView;

  private CollapsingListAltBinding(CoordinatorLayout rootView,
      CollapsingSimpleAppBarLayout appBarLayout,
      CoordinatorLayout coordinatorLayout, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CollapsingListAltBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params, and the view
    // is added by hand afterwards; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.collapsingListAltLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CollapsingListAltBinding bind(View rootView) {
    int id;
    // Leaves the block with the id of the first missing view.
    missingId: {
      id = ResourceIds.appBarLayoutId;
      CollapsingSimpleAppBarLayout appBarLayout = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The root itself is cast, so bind throws ClassCastException for a root that is not a
      // CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ResourceIds.recyclerViewId;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new CollapsingListAltBinding((CoordinatorLayout) rootView, appBarLayout,
          coordinatorLayout, recyclerView);
    }
    // id still holds the lookup that failed; for example, it is recyclerViewId when the app bar
    // was found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
