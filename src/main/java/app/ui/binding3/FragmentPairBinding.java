/*
 * Binds the nav_panel_host layout to typed references: a FrameLayout menu panel, a
 * ConstraintLayout content frame and a plain View, all found under a ConstraintLayout root. Either
 * inflate overload ends in bind, which finds the three views in order and throws a
 * NullPointerException naming the first one missing. As a ViewBinding, it hands out its root
 * through getRoot.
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


import com.zenbefen.android.R;

/**
 * The views of a menu screen: the menu panel, the content frame and the view that closes the menu on a tap.
 */
public final class FragmentPairBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout menuLayout;

  @NonNull
  public final ConstraintLayout contentFrame;

  @NonNull
  public final View clickView;

  private FragmentPairBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout menuLayout, @NonNull ConstraintLayout contentFrame, @NonNull View clickView) {
    this.rootView = rootView;
    this.menuLayout = menuLayout;
    this.contentFrame = contentFrame;
    this.clickView = clickView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater creates no parent-derived layout params for the root and
    // nothing is attached; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_panel_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run menu_layout, content_frame, click_view; a break keeps the failed id for the
    // message after the block.
    missingId: {
      id = R.id.menu_layout;
      FrameLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }
      id = R.id.content_frame;
      ConstraintLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }
      id = R.id.click_view;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }
      // The root must itself be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentPairBinding((ConstraintLayout) rootView, menuLayout, contentFrame, clickView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
