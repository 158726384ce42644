package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioNumberMinMaxInputLayout;
import com.zenbefen.android.R;

/**
 * A radio row with a minimum and a maximum number input, for the list adapter.
 * The root view is the row itself, so this binding holds no child views.
 */
public final class RadioNumberMinMaxBinding {
  @NonNull
  private final ZenbefenListItemRadioNumberMinMaxInputLayout rootView;

  private RadioNumberMinMaxBinding(@NonNull ZenbefenListItemRadioNumberMinMaxInputLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemRadioNumberMinMaxInputLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; when attachToParent is true it must be non-null.
   */
  @NonNull
  public static RadioNumberMinMaxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_radio_number_min_max, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root of any other type throws ClassCastException.
   */
  @NonNull
  public static RadioNumberMinMaxBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new RadioNumberMinMaxBinding((ZenbefenListItemRadioNumberMinMaxInputLayout) rootView);
  }
}
