/*
 * Wraps one ZenbefenListItemCheckValueLayout that forms its whole layout file, with no child views
 * bound. inflate builds the view unattached, appends it to parent when attachToParent is true, and
 * hands it to bind, whose result exposes it through getRoot.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemCheckValueLayout;

/**
 * Binding for the layout {@code LayoutIds.list_item_check_value_layout}.
 */
public final class ListItemCheckValueBinding {

  @NonNull
  private final ZenbefenListItemCheckValueLayout rootView;

  private ListItemCheckValueBinding(@NonNull ZenbefenListItemCheckValueLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemCheckValueLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCheckValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than parent, while parent still
    // supplies layout parameters.
    View root = inflater.inflate(LayoutIds.list_item_check_value_layout, parent, false);
    if (attachToParent) {
      // Attaching by hand appends the view to parent and still leaves root as the inflated view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView is the layout itself and must be a ZenbefenListItemCheckValueLayout. Any other view
   * fails the cast.
   */
  @NonNull
  public static ListItemCheckValueBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemCheckValueBinding((ZenbefenListItemCheckValueLayout) rootView);
  }
}
