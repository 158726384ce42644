/*
 * Binds two menu panels, one at start_menu_layout and one at end_menu_layout, plus a
 * ConstraintLayout content frame, a bottom navigation bar, a navigation rail and a plain View, all
 * found in the nav_panel_host layout. inflate produces the view tree, and bind resolves the six
 * ids one after another, returning a binding only if all six exist. When one is missing, the
 * labeled block is left early and a NullPointerException reports that id's resource name. The
 * private constructor is reached only from bind, so every field is non-null.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigationrail.NavigationRailView;

import com.zenbefen.android.R;

/**
 * The views of the responsive navigation screen: menu panels at the start and the end, the content with its bottom bar or rail.
 */
public final class MainNavWideBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout startMenuLayout;

  @NonNull
  public final FrameLayout endMenuLayout;

  @NonNull
  public final ConstraintLayout contentFrame;

  @NonNull
  public final BottomNavigationView bottomBar;

  @NonNull
  public final NavigationRailView navigationBar;

  @NonNull
  public final View clickView;

  private MainNavWideBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout startMenuLayout, @NonNull FrameLayout endMenuLayout, @NonNull ConstraintLayout contentFrame, @NonNull BottomNavigationView bottomBar, @NonNull NavigationRailView navigationBar, @NonNull View clickView) {
    this.rootView = rootView;
    this.startMenuLayout = startMenuLayout;
    this.endMenuLayout = endMenuLayout;
    this.contentFrame = contentFrame;
    this.bottomBar = bottomBar;
    this.navigationBar = navigationBar;
    this.clickView = clickView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainNavWideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainNavWideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_panel_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainNavWideBinding bind(@NonNull View rootView) {
    int id;
    // The two menu panels are checked before the content, so a layout lacking both
    // start_menu_layout and content_frame reports start_menu_layout.
    missingId: {
      id = R.id.start_menu_layout;
      FrameLayout startMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (startMenuLayout == null) {
        break missingId;
      }
      id = R.id.end_menu_layout;
      FrameLayout endMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (endMenuLayout == null) {
        break missingId;
      }
      id = R.id.content_frame;
      ConstraintLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }
      id = R.id.bottom_bar;
      BottomNavigationView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      id = R.id.navigation_bar;
      NavigationRailView navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }
      // click_view is looked up last and may be any View subclass, since its field type is plain
      // View.
      id = R.id.click_view;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }
      // The root cast needs a ConstraintLayout top view; any other type throws ClassCastException.
      return new MainNavWideBinding((ConstraintLayout) rootView, startMenuLayout, endMenuLayout, contentFrame, bottomBar, navigationBar, clickView);
    }
    // Only reached through a break, when id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
