/*
 * Binds the nav_bar_host layout to three typed children of its ConstraintLayout root: a bottom
 * navigation bar, a navigation rail and a FrameLayout content area. inflate creates the tree, and
 * bind finds the bar, then the rail, then the content. bind throws a NullPointerException with the
 * name of the first missing id.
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
 * The views of the tab screen: the content container with its bottom bar or rail.
 */
public final class NavigationRailBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomBar;

  @NonNull
  public final NavigationRailView navigationBar;

  /** The frame that holds the shown tab. */
  @NonNull
  public final FrameLayout layoutContent;

  private NavigationRailBinding(@NonNull ConstraintLayout rootView, @NonNull BottomNavigationView bottomBar, @NonNull NavigationRailView navigationBar,
      @NonNull FrameLayout layoutContent) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.navigationBar = navigationBar;
    this.layoutContent = layoutContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationRailBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationRailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_bar_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationRailBinding bind(@NonNull View rootView) {
    int id;
    // The order bottom_bar, navigation_bar, content_frame decides which id the message names when
    // several are absent.
    missingId: {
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
      id = R.id.content_frame;
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout for this cast to succeed.
      return new NavigationRailBinding((ConstraintLayout) rootView, bottomBar, navigationBar, layoutContent);
    }
    // id here is the id of the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
