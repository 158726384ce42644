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
 * Typed references to the compact main layout; its fields and id order match MainNavBottomBinding.
 */
public final class MainNavCompactBinding {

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

  private MainNavCompactBinding(@NonNull InsetsConstraintLayout rootView,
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
  public static MainNavCompactBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout root with parent-generated params; addView attaches
    // it only on request.
    View root = inflater.inflate(LayoutRes.mainNavCompact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binding stops at the first null lookup and names only that id. A root that is not an
   * InsetsConstraintLayout fails the cast with ClassCastException instead.
   */
  @NonNull
  public static MainNavCompactBinding bind(@NonNull View rootView) {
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

      // In this layout IdRes.container is an InsetsConstraintLayout. Elsewhere the same id names a
      // FragmentContainerView, and a mismatch fails this assignment with ClassCastException.
      id = IdRes.container;
      InsetsConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // contentLayout is the root taken by cast, since findChildViewById cannot match rootView; it
      // is the same object getRoot returns.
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

      return new MainNavCompactBinding((InsetsConstraintLayout) rootView, bottomNavigation,
          contentFrame, innerLayout, contentLayout, primaryFragment, secondaryFragment,
          navigationRail);
    }
    // id still holds the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
