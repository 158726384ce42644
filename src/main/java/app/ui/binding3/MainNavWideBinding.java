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
 * Typed references to the wide main layout: bottom bar, navigation rail, three fragment containers
 * and nested inset layouts.
 */
public final class MainNavWideBinding {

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

  @NonNull
  public final FragmentContainerView tertiaryFragment;

  private MainNavWideBinding(@NonNull InsetsConstraintLayout rootView,
      @NonNull ZenbefenBottomNavigationView bottomNavigation, @NonNull FrameLayout contentFrame,
      @NonNull InsetsConstraintLayout innerLayout, @NonNull InsetsConstraintLayout contentLayout,
      @NonNull FragmentContainerView primaryFragment,
      @NonNull FragmentContainerView secondaryFragment, @NonNull NavigationRailView navigationRail,
      @NonNull FragmentContainerView tertiaryFragment) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.contentFrame = contentFrame;
    this.innerLayout = innerLayout;
    this.contentLayout = contentLayout;
    this.primaryFragment = primaryFragment;
    this.secondaryFragment = secondaryFragment;
    this.navigationRail = navigationRail;
    this.tertiaryFragment = tertiaryFragment;
  }

  @NonNull
  public InsetsConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainNavWideBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Returns the layout root with params from parent; attaching happens only when attachToParent
    // is true.
    View root = inflater.inflate(LayoutRes.mainNavWide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, and only the first missing id is reported. The field names do
   * not follow the ids: check the id each field is bound from before renaming either.
   */
  @NonNull
  public static MainNavWideBinding bind(@NonNull View rootView) {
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

      // IdRes.container must be an InsetsConstraintLayout in this layout; another view type fails
      // the assignment with ClassCastException.
      id = IdRes.container;
      InsetsConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below
      // rootView; contentLayout equals getRoot.
      InsetsConstraintLayout contentLayout = (InsetsConstraintLayout) rootView;

      // primaryFragment comes from IdRes.auxiliaryContainer, not IdRes.primaryContainer.
      id = IdRes.auxiliaryContainer;
      FragmentContainerView primaryFragment = ViewBindings.findChildViewById(rootView, id);
      if (primaryFragment == null) {
        break missingId;
      }

      // secondaryFragment comes from IdRes.primaryContainer, so this layout's primaryContainer
      // lands in the field named secondary.
      id = IdRes.primaryContainer;
      FragmentContainerView secondaryFragment = ViewBindings.findChildViewById(rootView, id);
      if (secondaryFragment == null) {
        break missingId;
      }

      id = IdRes.navigationRail;
      NavigationRailView navigationRail = ViewBindings.findChildViewById(rootView, id);
      if (navigationRail == null) {
        break missingId;
      }

      id = IdRes.tertiaryContainer;
      FragmentContainerView tertiaryFragment = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryFragment == null) {
        break missingId;
      }

      return new MainNavWideBinding((InsetsConstraintLayout) rootView, bottomNavigation,
          contentFrame, innerLayout, contentLayout, primaryFragment, secondaryFragment,
          navigationRail, tertiaryFragment);
    }
    // id holds the lookup that returned null; an unnamed id throws Resources.NotFoundException
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
