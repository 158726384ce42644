/*
 * Wraps an inflated layout whose root is a CoordinatorLayout holding a collapsing app bar, a
 * RecyclerView and a circular progress layout, and gives callers typed final references to them.
 * inflate builds the view tree from the layout resource and passes its root to bind. bind resolves
 * each child by id once and throws as soon as one is absent. Because the constructor is private,
 * the only way to get an instance is through these two static methods, so a broken layout fails at
 * binding time rather than on first use of a field.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;
import res.LayoutIds;
import res.ViewIds;

public final class CollapsingProgressListBinding {
  private final CoordinatorLayout rootView;

  public final CollapsingSimpleAppBarLayout appBar;

  public final RecyclerView recyclerView;

  public final ZenbefenCircularProgressLayout progress;

  private CollapsingProgressListBinding(CoordinatorLayout rootView,
      CollapsingSimpleAppBarLayout appBar, RecyclerView recyclerView,
      ZenbefenCircularProgressLayout progress) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.progress = progress;
  }

  public CoordinatorLayout getRoot() {
    // Returns the same view object that was given to bind, already cast to CoordinatorLayout.
    return rootView;
  }

  public static CollapsingProgressListBinding bind(View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // Breaking out of this labeled block skips the return, so control falls to the exception with
    // id still holding the lookup that failed; for example, if the app bar is found but the list
    // is not, id equals ViewIds.progressList and the message names that resource.
    missingId: {
      id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.progressList;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.progressLayout;
      ZenbefenCircularProgressLayout progress = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root cast throws ClassCastException if
      // the view passed in is not a CoordinatorLayout.
      return new CollapsingProgressListBinding((CoordinatorLayout) rootView, appBar, recyclerView,
          progress);
    }
    // Turns the numeric id into its full resource name so the message identifies the missing view
    // in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static CollapsingProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the new root instead of the parent,
    // which bind needs; the parent still supplies layout params. When attachToParent is true the
    // root is added by hand, and a null parent then throws NullPointerException.
    View root = inflater.inflate(LayoutIds.collapsingProgressList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
