/*
 * Binds collapsing_multi_secondary_layout the same way: inflate hands the root to bind, which
 * finds the app bar, coordinator and three fragment containers and keeps them with the root in
 * final fields, the root doubling as contentLayout. A missing child stops the lookup and throws
 * NullPointerException naming its resource.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.theme.header.CollapsingChildrenAppBarLayout;

public final class CollapsingChildrenSecondaryBinding {
  private final ConstraintLayout rootView;

  public final CollapsingChildrenAppBarLayout appbar;

  public final ConstraintLayout contentLayout;

  public final CoordinatorLayout coordinatorLayout;

  public final FragmentContainerView firstFragment;

  public final FragmentContainerView templatePreviewTopbar;

  public final FragmentContainerView templatePreviewLandscape;

  /**
   * The second and third fragment parameters are stored as templatePreviewTopbar and
   * templatePreviewLandscape, so the views with ids secondFragment and thirdFragment end up in
   * those fields.
   */
  private CollapsingChildrenSecondaryBinding(
      ConstraintLayout rootView,
      CollapsingChildrenAppBarLayout appBar,
      ConstraintLayout contentLayout,
      CoordinatorLayout coordinatorLayout,
      FragmentContainerView firstFragment,
      FragmentContainerView secondFragment,
      FragmentContainerView thirdFragment) {
    this.rootView = rootView;
    this.appbar = appBar;
    this.contentLayout = contentLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.firstFragment = firstFragment;
    this.templatePreviewTopbar = secondFragment;
    this.templatePreviewLandscape = thirdFragment;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is added to parent only when attachToParent is true, so parent may be null otherwise;
   * inflating against it still supplies the root's layout params.
   */
  public static CollapsingChildrenSecondaryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.collapsing_multi_secondary_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CollapsingChildrenSecondaryBinding bind(View rootView) {
    int id;
    // id is updated before each lookup so the break reports the view that was missing; order
    // matters when several are absent.
    missingId: {
      id = ViewIds.appBar;
      CollapsingChildrenAppBarLayout appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, once appBar has been
      // found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = ViewIds.firstFragment;
      FragmentContainerView firstFragment = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstFragment == null) {
        break missingId;
      }

      id = ViewIds.secondFragment;
      FragmentContainerView secondFragment = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondFragment == null) {
        break missingId;
      }

      id = ViewIds.thirdFragment;
      FragmentContainerView thirdFragment = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdFragment == null) {
        break missingId;
      }

      return new CollapsingChildrenSecondaryBinding((ConstraintLayout) rootView, appBar,
          contentLayout, coordinatorLayout, firstFragment, secondFragment, thirdFragment);
    }
    // The message carries the resource name, not the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
