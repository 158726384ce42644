/*
 * Wraps the root of an inflated layout as a ZenbefenListItemIndexedRadioLayout; the class holds no
 * other views.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedRadioLayout;

import app.res3.LayoutIds;

public final class ListItemIndexedRadioBinding {
  private final ZenbefenListItemIndexedRadioLayout rootView;

  private ListItemIndexedRadioBinding(ZenbefenListItemIndexedRadioLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemIndexedRadioLayout getRoot() {
    return rootView;
  }

  public static ListItemIndexedRadioBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout parameters here, and it may be null when attachToParent is
    // false.
    View root = inflater.inflate(LayoutIds.listItemIndexedRadio, parent, false);
    // addView runs before bind, so a root of the wrong type is already in parent when bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ZenbefenListItemIndexedRadioLayout throws ClassCastException.
   */
  public static ListItemIndexedRadioBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemIndexedRadioBinding((ZenbefenListItemIndexedRadioLayout) rootView);
  }
}
