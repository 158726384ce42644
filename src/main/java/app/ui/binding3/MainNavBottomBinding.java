/*
 * Binds the nav_bar_host layout: two FrameLayouts for the menu and the content, a Material bottom
 * navigation bar, a navigation rail and a plain View, all found under a ConstraintLayout root.
 * inflate creates the layout and passes it to bind. bind resolves the five ids in order and either
 * returns a binding holding all of them or throws a NullPointerException naming the first id that
 * had no view. Both the bar and the rail are required, so the layout must contain both.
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
 * The views of the navigation screen: the drawer menu, the content, its bottom bar and rail and the view that closes the drawer on a tap.
 */
public final class MainNavBottomBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout menuLayout;

  /**
   * Typed as FrameLayout here, so the view with content_frame in this layout must be a
   * FrameLayout; otherwise the lookup's implicit cast fails.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final BottomNavigationView bottomBar;

  @NonNull
  public final NavigationRailView navigationBar;

  @NonNull
  public final View clickView;

  private MainNavBottomBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout menuLayout, @NonNull FrameLayout contentFrame, @NonNull BottomNavigationView bottomBar, @NonNull NavigationRailView navigationBar, @NonNull View clickView) {
    this.rootView = rootView;
    this.menuLayout = menuLayout;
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
  public static MainNavBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainNavBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_bar_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainNavBottomBinding bind(@NonNull View rootView) {
    int id;
    // Order is menu_layout, content_frame, bottom_bar, navigation_bar, click_view; with bottom_bar
    // and click_view both missing, only bottom_bar is reported, since the first break ends the
    // block.
    missingId: {
      id = R.id.menu_layout;
      FrameLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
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
      id = R.id.click_view;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }
      return new MainNavBottomBinding((ConstraintLayout) rootView, menuLayout, contentFrame, bottomBar, navigationBar, clickView);
    }
    // getResourceName gives the package:type/entry name of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
