/*
 * Wraps one ZenbefenListItemTitleStateEndIconLayout, the root of its layout file, and exposes it
 * through getRoot. inflate creates the view without attaching it, adds it to parent only when
 * attachToParent is true, and passes it to bind.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleStateEndIconLayout;

/**
 * Binding for the layout
 * {@code LayoutIds.list_item_title_state_end_icon_layout}.
 */
public final class ListItemTitleStateEndIconBinding {

  @NonNull
  private final ZenbefenListItemTitleStateEndIconLayout rootView;

  private ListItemTitleStateEndIconBinding(
      @NonNull ZenbefenListItemTitleStateEndIconLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemTitleStateEndIconLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTitleStateEndIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root, which bind needs, instead of parent;
    // parent only supplies layout parameters.
    View root = inflater.inflate(LayoutIds.list_item_title_state_end_icon_layout, parent, false);
    if (attachToParent) {
      // Adding after inflation means the binding's root is the new view whether or not it was
      // attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No children are looked up. rootView must be a ZenbefenListItemTitleStateEndIconLayout, or the
   * cast throws.
   */
  @NonNull
  public static ListItemTitleStateEndIconBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemTitleStateEndIconBinding((ZenbefenListItemTitleStateEndIconLayout) rootView);
  }
}
