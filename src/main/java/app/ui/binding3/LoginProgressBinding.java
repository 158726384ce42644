/*
 * Wraps the inflated login_progress layout, whose root FrameLayout is the only view held. inflate
 * builds the view and hands it to bind, which just casts the root, so there is no missing-view
 * error here.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbefen.android.R;

/**
 * The views of the sign-in progress dialog: a progress indicator on a transparent frame.
 */
public final class LoginProgressBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  private LoginProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params suited to it; attaching is done by
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.login_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginProgressBinding bind(@NonNull View rootView) {
    return new LoginProgressBinding((FrameLayout) rootView);
  }
}
