/*
 * Wraps the biometric_enter layout, whose root is a FrameLayout and which exposes no child views,
 * so binding is only a cast of the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.zenbefen.android.R;

/**
 * The views of the biometric_enter layout.
 */
public final class BiometricEnterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BiometricEnterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricEnterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root is inflated without layout params from any
    // parent and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BiometricEnterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.biometric_enter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiometricEnterBinding bind(@NonNull View rootView) {
    return new BiometricEnterBinding((FrameLayout) rootView);
  }
}
