/*
 * Inflates a layout whose root is a ZenbefenListItemIndexedNumberInputColorLayout and keeps that
 * root, typed, as the only field.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedNumberInputColorLayout;

import app.res3.LayoutIds;

public final class ListItemIndexedNumberInputColorBinding {
  private final ZenbefenListItemIndexedNumberInputColorLayout rootView;

  private ListItemIndexedNumberInputColorBinding(
      ZenbefenListItemIndexedNumberInputColorLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemIndexedNumberInputColorLayout getRoot() {
    return rootView;
  }

  public static ListItemIndexedNumberInputColorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true and is then added by
    // addView, so one path serves both cases.
    View root = inflater.inflate(LayoutIds.listItemIndexedNumberInputColor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If the cast in bind fails, the view has already been added to parent when attachToParent is
    // true.
    return bind(root);
  }

  /**
   * A root that is not a ZenbefenListItemIndexedNumberInputColorLayout throws ClassCastException.
   */
  public static ListItemIndexedNumberInputColorBinding bind(View rootView) {
    // Null is rejected here, with the message rootView, before the cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemIndexedNumberInputColorBinding(
        (ZenbefenListItemIndexedNumberInputColorLayout) rootView);
  }
}
