package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.theme.list.widget.ZenbefenListItemIconToggleLayout;
import com.zenbefen.android.R;

/**
 * A row of icon toggle buttons with a label and subtitle, for the list adapter.
 * The root view is the row itself, so this binding holds no child views.
 */
public final class IconToggleItemBinding {
  @NonNull
  private final ZenbefenListItemIconToggleLayout rootView;

  private IconToggleItemBinding(@NonNull ZenbefenListItemIconToggleLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemIconToggleLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params; when attachToParent is true it must be non-null.
   */
  @NonNull
  public static IconToggleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_icon_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root of any other type throws ClassCastException.
   */
  @NonNull
  public static IconToggleItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new IconToggleItemBinding((ZenbefenListItemIconToggleLayout) rootView);
  }
}
