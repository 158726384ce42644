/*
 * Inflates or binds a layout rooted at an ActiveDashboardLayout and keeps typed references to its
 * app bar, fragment container and progress layout. inflate builds the view tree, optionally adds
 * it to the parent and hands the root to bind. bind looks up each required child by id under the
 * root's children, then either returns a binding or throws naming the first id it could not find.
 */
package app.viewbinding;

import app.dashboard.ui.LayoutIds;
import app.dashboard.ui.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.dashboard.ActiveDashboardLayout;
import cc.zenbefen.theme.header.DeviceAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

public final class DashboardBinding {
  @NonNull
  private final ActiveDashboardLayout rootView;

  @NonNull
  public final DeviceAppBarLayout appBar;

  /**
   * Same object as rootView, exposing the root itself as a named view.
   */
  @NonNull
  public final ActiveDashboardLayout dashboard;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ZenbefenCircularProgressLayout progressLayout;

  private DashboardBinding(@NonNull ActiveDashboardLayout rootView,
      @NonNull DeviceAppBarLayout appBar, @NonNull ActiveDashboardLayout dashboard,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull ZenbefenCircularProgressLayout progressLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.dashboard = dashboard;
    this.fragmentContainer = fragmentContainer;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public ActiveDashboardLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added by hand, so the returned view is this layout's root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.layoutPrimary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so a failure names the first missing child. For
    // example, if appBar is found but fragmentContainer is not, the message gives the container's
    // resource name.
    int id = ViewIds.appBar;
    DeviceAppBarLayout appBar = (DeviceAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (appBar != null) {
      ActiveDashboardLayout dashboard = (ActiveDashboardLayout) rootView;

      id = ViewIds.fragmentContainer;
      FragmentContainerView fragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer != null) {
        id = ViewIds.progressLayout;
        ZenbefenCircularProgressLayout progressLayout =
            (ZenbefenCircularProgressLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (progressLayout != null) {
          return new DashboardBinding((ActiveDashboardLayout) rootView, appBar, dashboard,
              fragmentContainer, progressLayout);
        }
      }
    }

    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
