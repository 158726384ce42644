/*
 * Wraps the two number input list item layout, whose root is itself a
 * ZenbefenListItemTwoNumberInputLayout, so there are no child views to look up.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTwoNumberInputLayout;

public final class TwoNumberInputItemBinding {
  private final ZenbefenListItemTwoNumberInputLayout rootView;

  private TwoNumberInputItemBinding(ZenbefenListItemTwoNumberInputLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemTwoNumberInputLayout getRoot() {
    return rootView;
  }

  public static TwoNumberInputItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.two_number_input_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * inflate calls this after any addView, so a root of the wrong type throws ClassCastException at
   * the cast while it may already be attached to the parent.
   */
  public static TwoNumberInputItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TwoNumberInputItemBinding((ZenbefenListItemTwoNumberInputLayout) rootView);
  }
}
