/*
 * Wraps a single ZenbefenListItemFlexMultiToggleLayout that is the root of its own layout file,
 * with no child views bound. inflate builds the layout without attaching it, optionally adds it to
 * parent, and then bind casts the root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemFlexMultiToggleLayout;

/**
 * Binding for the layout {@code LayoutIds.list_item_flex_multi_toggle_layout}.
 */
public final class FlexMultiToggleBinding2 {

  @NonNull
  private final ZenbefenListItemFlexMultiToggleLayout rootView;

  private FlexMultiToggleBinding2(@NonNull ZenbefenListItemFlexMultiToggleLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemFlexMultiToggleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlexMultiToggleBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs; parent
    // only supplies layout parameters here.
    View root = inflater.inflate(LayoutIds.list_item_flex_multi_toggle_layout, parent, false);
    // Adding the view by hand keeps root as the inflated view whether or not it is attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ZenbefenListItemFlexMultiToggleLayout. Any other view fails the cast.
   */
  @NonNull
  public static FlexMultiToggleBinding2 bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FlexMultiToggleBinding2((ZenbefenListItemFlexMultiToggleLayout) rootView);
  }
}
