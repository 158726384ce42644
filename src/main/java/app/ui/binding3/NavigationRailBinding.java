package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import app.resource.IdRes;
import app.resource.LayoutRes;
import cc.zenbefen.theme.InsetsConstraintLayout;
import cc.zenbefen.theme.material.ZenbefenBottomNavigationView;

import com.google.android.material.navigationrail.NavigationRailView;

/**
 * Typed references to a layout with a bottom bar, a navigation rail and one fragment container
 * under an InsetsConstraintLayout root.
 */
public final class NavigationRailBinding {

  @NonNull
  private final InsetsConstraintLayout rootView;

  @NonNull
  public final ZenbefenBottomNavigationView bottomNavigation;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final NavigationRailView navigationRail;

  private NavigationRailBinding(@NonNull InsetsConstraintLayout rootView,
      @NonNull ZenbefenBottomNavigationView bottomNavigation,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull NavigationRailView navigationRail) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContainer = fragmentContainer;
    this.navigationRail = navigationRail;
  }

  @NonNull
  public InsetsConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationRailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The layout root is returned with params from parent and attached only when attachToParent is
    // true.
    View root = inflater.inflate(LayoutRes.navigationRail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first missing id is reported. A root of another type passes the lookups and then
   * fails the cast with ClassCastException.
   */
  @NonNull
  public static NavigationRailBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a failed one reports which view is missing.
    int id;
    missingId: {
      id = IdRes.bottomNavigation;
      ZenbefenBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // fragmentContainer is bound to IdRes.primaryContainer, the same id the main navigation
      // layouts use for primaryFragment.
      id = IdRes.primaryContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = IdRes.navigationRail;
      NavigationRailView navigationRail = ViewBindings.findChildViewById(rootView, id);
      if (navigationRail == null) {
        break missingId;
      }

      return new NavigationRailBinding((InsetsConstraintLayout) rootView, bottomNavigation,
          fragmentContainer, navigationRail);
    }
    // id holds whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
