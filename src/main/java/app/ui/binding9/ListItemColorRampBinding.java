/*
 * Wraps one ZenbefenListItemColorRampLayout that makes up the whole layout, with no child fields.
 * inflate creates it unattached, adds it to parent when asked, and lets bind cast it. getRoot
 * hands back that same view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemColorRampLayout;

/**
 * Binding for the layout {@code LayoutIds.list_item_color_ramp_layout}.
 */
public final class ListItemColorRampBinding {

  @NonNull
  private final ZenbefenListItemColorRampLayout rootView;

  private ListItemColorRampBinding(@NonNull ZenbefenListItemColorRampLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemColorRampLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemColorRampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new layout root, not parent; parent only lends
    // layout parameters.
    View root = inflater.inflate(LayoutIds.list_item_color_ramp_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true the view is appended to parent before it is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ZenbefenListItemColorRampLayout, otherwise the cast throws
   * ClassCastException.
   */
  @NonNull
  public static ListItemColorRampBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemColorRampBinding((ZenbefenListItemColorRampLayout) rootView);
  }
}
