/*
 * Wraps a layout whose single root is a ZenbefenListItemNumberInputLayout; there are no child
 * views to find. inflate builds the root without attaching it and adds it to parent only on
 * request. bind rejects a null root before casting.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemNumberInputLayout;
import app.res3.LayoutIds;

public final class NumberInputLayoutBinding {
  private final ZenbefenListItemNumberInputLayout rootView;

  private NumberInputLayoutBinding(
      final ZenbefenListItemNumberInputLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemNumberInputLayout getRoot() {
    return rootView;
  }

  public static NumberInputLayoutBinding bind(final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NumberInputLayoutBinding((ZenbefenListItemNumberInputLayout) rootView);
  }

  public static NumberInputLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only for layout params here; it may be null when attachToParent is false.
    View root = inflater.inflate(LayoutIds.numberInputLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return NumberInputLayoutBinding.bind(root);
  }
}
