package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import app.resource.IdRes;
import app.resource.LayoutRes;
import cc.zenbefen.theme.InsetsConstraintLayout;
import cc.zenbefen.theme.material.ZenbefenBottomNavigationView;

import com.google.android.material.navigationrail.NavigationRailView;

/**
 * Typed references to the bottom-navigation main layout: bottom bar, navigation rail, two fragment
 * containers and nested inset layouts.
 */
public final class MainNavBottomBinding {

  @NonNull
  private final InsetsConstraintLayout rootView;

  @NonNull
  public final ZenbefenBottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final InsetsConstraintLayout innerLayout;

  @NonNull
  public final InsetsConstraintLayout contentLayout;

  @NonNull
  public final FragmentContainerView primaryFragment;

  @NonNull
  public final FragmentContainerView secondaryFragment;

  @NonNull
  public final NavigationRailView navigationRail;

  private MainNavBottomBinding(@NonNull InsetsConstraintLayout rootView,
      @NonNull ZenbefenBottomNavigationView bottomNavigation, @NonNull FrameLayout contentFrame,
      @NonNull InsetsConstraintLayout innerLayout, @NonNull InsetsConstraintLayout contentLayout,
      @NonNull FragmentContainerView primaryFragment,
      @NonNull FragmentContainerView secondaryFragment,
      @NonNull NavigationRailView navigationRail) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.contentFrame = contentFrame;
    this.innerLayout = innerLayout;
    this.contentLayout = contentLayout;
    this.primaryFragment = primaryFragment;
    this.secondaryFragment = secondaryFragment;
    this.navigationRail = navigationRail;
  }

  @NonNull
  public InsetsConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainNavBottomBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Unattached inflation gives the root params from parent and returns the root itself, so bind
    // receives the layout root either way.
    View root = inflater.inflate(LayoutRes.mainNavBottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order; the first missing id is the only one reported. A
   * non-InsetsConstraintLayout root throws ClassCastException at the cast instead.
   */
  @NonNull
  public static MainNavBottomBinding bind(@NonNull View rootView) {
    // Each lookup records its id, so a failed one reports which view is missing.
    int id;
    missingId: {
      id = IdRes.bottomNavigation;
      ZenbefenBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = IdRes.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // Here IdRes.container must be an InsetsConstraintLayout, while the fragment pair layouts
      // use the same id for a FragmentContainerView. A view of the other type fails this
      // assignment with ClassCastException.
      id = IdRes.container;
      InsetsConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // contentLayout is the root itself, taken by cast since findChildViewById never matches
      // rootView; it equals getRoot.
      InsetsConstraintLayout contentLayout = (InsetsConstraintLayout) rootView;

      id = IdRes.primaryContainer;
      FragmentContainerView primaryFragment = ViewBindings.findChildViewById(rootView, id);
      if (primaryFragment == null) {
        break missingId;
      }

      id = IdRes.secondaryContainer;
      FragmentContainerView secondaryFragment = ViewBindings.findChildViewById(rootView, id);
      if (secondaryFragment == null) {
        break missingId;
      }

      id = IdRes.navigationRail;
      NavigationRailView navigationRail = ViewBindings.findChildViewById(rootView, id);
      if (navigationRail == null) {
        break missingId;
      }

      return new MainNavBottomBinding((InsetsConstraintLayout) rootView, bottomNavigation,
          contentFrame, innerLayout, contentLayout, primaryFragment, secondaryFragment,
          navigationRail);
    }
    // id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
