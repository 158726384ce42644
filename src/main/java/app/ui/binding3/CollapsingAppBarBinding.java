/*
 * Wraps a layout whose root is a CoordinatorLayout holding a collapsing app bar and a circular
 * progress layout, and gives callers typed, final references to both. inflate builds
 * LayoutRes.collapsingAppBar and passes its root to bind. bind finds the app bar first and the
 * progress layout second, and throws with the name of the first missing id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import app.resource.IdRes;
import app.resource.LayoutRes;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

public final class CollapsingAppBarBinding {

  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingSimpleAppBarLayout appBarLayout;

  @NonNull
  public final ZenbefenCircularProgressLayout progressLayout;

  private CollapsingAppBarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingSimpleAppBarLayout appBarLayout,
      @NonNull ZenbefenCircularProgressLayout progressLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * parent is required here and supplies the root's layout params even when attachToParent is
   * false.
   */
  @NonNull
  public static CollapsingAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.collapsingAppBar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsingAppBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a failed one reports which view is missing.
    int id;
    // A break leaves id at the failed lookup, so appBarLayout is reported ahead of progressLayout
    // when both are absent.
    missingId: {
      id = IdRes.appBarLayout;
      CollapsingSimpleAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = IdRes.progressLayout;
      ZenbefenCircularProgressLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout or this cast throws ClassCastException.
      return new CollapsingAppBarBinding((CoordinatorLayout) rootView, appBarLayout,
          progressLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
