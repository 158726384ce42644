/*
 * Wraps the widgetConstructor layout's ConstraintLayout root and keeps its content frame, bottom
 * navigation bar and navigation rail. inflate inflates without attaching, adds the root to the
 * parent only when asked, then calls bind. bind resolves the three views by id inside a labeled
 * block. The first null breaks out, and the code after the block turns the id still held in id
 * into a NullPointerException naming that resource.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * The views of widget_constructor_layout: the tab content, the bottom bar and the rail.
 */
public final class WidgetConstructorBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout layoutContent;

  public final BottomNavigationView bottomNavigation;

  public final NavigationRailView navigationRail;

  private WidgetConstructorBinding(ConstraintLayout rootView, FrameLayout layoutContent,
      BottomNavigationView bottomNavigation, NavigationRailView navigationRail) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.bottomNavigation = bottomNavigation;
    this.navigationRail = navigationRail;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WidgetConstructorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(LayoutIds.widgetConstructor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetConstructorBinding bind(View rootView) {
    // Declared outside the labeled block, so the value set before the failing lookup is still
    // available after the break.
    int id;
    missingId: {
      id = ViewIds.widgetConstructorContent;
      // findChildViewById is generic, so the view type comes from the variable. A view of another
      // type at this id throws ClassCastException on assignment instead of breaking out.
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }
      id = ViewIds.widgetConstructorBottomBar;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      id = ViewIds.widgetConstructorRail;
      NavigationRailView navigationRail = ViewBindings.findChildViewById(rootView, id);
      if (navigationRail == null) {
        break missingId;
      }
      // The root cast runs only after all three lookups succeed, and a root of another type throws
      // ClassCastException here.
      return new WidgetConstructorBinding((ConstraintLayout) rootView, layoutContent,
          bottomNavigation, navigationRail);
    }
    // getResourceName throws Resources.NotFoundException for an id unknown to these resources, and
    // that exception replaces the one below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
