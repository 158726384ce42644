/*
 * inflate builds the about layout and passes its root to bind, which finds the app bar and the
 * list by id in that order and fails fast with a NullPointerException naming the first one
 * missing; the binding then hands out the views as fields and the root through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import cc.zenbefen.theme.header.SimpleAppBarLayout;

/**
 * Holds the views of the about screen (activity_about): the app bar and the list under it.
 */
public final class ActivityAboutBinding {
  private final CoordinatorLayout rootView;

  public final SimpleAppBarLayout appbar;

  public final RecyclerView list;

  private ActivityAboutBinding(CoordinatorLayout rootView, SimpleAppBarLayout appbar, RecyclerView list) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.list = list;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the returned view is the layout's own root, then adds it
   * by hand; a true flag with a null parent fails at addView.
   */
  public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.activityAbout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAboutBinding bind(View rootView) {
    int id = ViewIds.aboutAppBar;
    missingId: {
      SimpleAppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      id = ViewIds.aboutList;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      // The root must itself be a CoordinatorLayout, or this cast throws.
      return new ActivityAboutBinding((CoordinatorLayout) rootView, appbar, list);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
