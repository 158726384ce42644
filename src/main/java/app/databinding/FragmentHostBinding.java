/*
 * Binds a host layout with a CoordinatorLayout root that carries an app bar, a container and two
 * FragmentContainerView slots. inflate uses LayoutIds.layoutIdLowerV and then bind, which checks
 * each child in order and throws a NullPointerException naming the id that failed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import cc.zenbefen.theme.InsetsConstraintLayout;
import cc.zenbefen.theme.header.SimpleAppBarLayout;

import java.util.Objects;

public final class FragmentHostBinding {
  /**
   * This is the same view as coordinatorRoot.
   */
  private final CoordinatorLayout rootView;

  public final SimpleAppBarLayout toolbar;

  public final InsetsConstraintLayout insetsContainer;

  public final FragmentContainerView primaryFragment;

  public final FragmentContainerView secondaryFragment;

  public final CoordinatorLayout coordinatorRoot;

  private FragmentHostBinding(CoordinatorLayout rootView, SimpleAppBarLayout toolbar,
      InsetsConstraintLayout insetsContainer, FragmentContainerView primaryFragment,
      FragmentContainerView secondaryFragment, CoordinatorLayout coordinatorRoot) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.insetsContainer = insetsContainer;
    this.primaryFragment = primaryFragment;
    this.secondaryFragment = secondaryFragment;
    this.coordinatorRoot = coordinatorRoot;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentHostBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    int layoutId = LayoutIds.layoutIdLowerV;
    // Inflated with attach set to false; the optional addView below needs a non-null parent.
    View root = inflater.inflate(layoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentHostBinding bind(View rootView) {
    // id is updated before every lookup so that the throw after the block reports the id that
    // failed.
    int id = ViewIds.viewIdLowerQ;
    missingId: {
      SimpleAppBarLayout toolbar = (SimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(toolbar)) {
        break missingId;
      }
      id = ViewIds.viewIdC;
      InsetsConstraintLayout insetsContainer = (InsetsConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(insetsContainer)) {
        break missingId;
      }
      id = ViewIds.viewIdG;
      // Both fragment containers are required. Example: if the container with ViewIds.viewIdH is
      // absent, primaryFragment is found but the lookup below breaks out with id equal to
      // ViewIds.viewIdH.
      FragmentContainerView primaryFragment = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(primaryFragment)) {
        break missingId;
      }
      id = ViewIds.viewIdH;
      FragmentContainerView secondaryFragment = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (Objects.isNull(secondaryFragment)) {
        break missingId;
      }
      // Cast with no lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException.
      CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;
      // The cast root is passed twice, once for the private root and once for the public
      // coordinatorRoot field.
      return new FragmentHostBinding(coordinatorRoot, toolbar, insetsContainer, primaryFragment, secondaryFragment, coordinatorRoot);
    }
    // A required child view was not found; report the id that was looked up last.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
