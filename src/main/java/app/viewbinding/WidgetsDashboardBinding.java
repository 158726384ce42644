/*
 * Holds typed references for a layout rooted at a CoordinatorLayout: the root itself as
 * coordinator, an ActiveWidgetsDashboardLayout, a fragment container and a circular progress
 * indicator. inflate builds LayoutIds.layoutQuaternary and delegates to bind. bind checks the
 * three children in order and throws naming the first one that is absent.
 */
package app.viewbinding;

import app.dashboard.ui.LayoutIds;
import app.dashboard.ui.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.dashboard.ActiveWidgetsDashboardLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class WidgetsDashboardBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root view again under a second name; it is not looked up as a child.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ActiveWidgetsDashboardLayout widgetsDashboard;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  private WidgetsDashboardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator,
      @NonNull ActiveWidgetsDashboardLayout widgetsDashboard,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull CircularProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.widgetsDashboard = widgetsDashboard;
    this.fragmentContainer = fragmentContainer;
    this.progressIndicator = progressIndicator;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetsDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true requires a non-null parent, since the root is added with addView
    // rather than by the inflater.
    View root = inflater.inflate(LayoutIds.layoutQuaternary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetsDashboardBinding bind(@NonNull View rootView) {
    // Unlike the other bindings here, the root cast happens before any lookup. A root that is not
    // a CoordinatorLayout therefore throws ClassCastException before any missing child is
    // reported.
    CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

    int id = ViewIds.widgetsDashboard;
    ActiveWidgetsDashboardLayout widgetsDashboard =
        (ActiveWidgetsDashboardLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (widgetsDashboard != null) {
      id = ViewIds.fragmentContainer;
      FragmentContainerView fragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      // Reached only when widgetsDashboard exists. If this lookup fails, id stays
      // ViewIds.fragmentContainer and the exception names it.
      if (fragmentContainer != null) {
        id = ViewIds.progressIndicator;
        CircularProgressIndicator progressIndicator =
            (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (progressIndicator != null) {
          return new WidgetsDashboardBinding((CoordinatorLayout) rootView, coordinator,
              widgetsDashboard, fragmentContainer, progressIndicator);
        }
      }
    }

    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
