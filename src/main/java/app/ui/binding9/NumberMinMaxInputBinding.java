/*
 * Wraps a layout whose root view is a ZenbefenListItemNumberMinMaxInputLayout, with no child
 * lookups. inflate builds the root without attaching it and adds it to parent only on request.
 * bind null-checks and casts it for getRoot.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemNumberMinMaxInputLayout;
import app.res3.LayoutIds;

public final class NumberMinMaxInputBinding {
  private final ZenbefenListItemNumberMinMaxInputLayout rootView;

  private NumberMinMaxInputBinding(
      final ZenbefenListItemNumberMinMaxInputLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemNumberMinMaxInputLayout getRoot() {
    return rootView;
  }

  public static NumberMinMaxInputBinding bind(final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NumberMinMaxInputBinding((ZenbefenListItemNumberMinMaxInputLayout) rootView);
  }

  public static NumberMinMaxInputBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout params only; the attach decision is left to the flag below.
    View root = inflater.inflate(LayoutIds.numberMinMaxInput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return NumberMinMaxInputBinding.bind(root);
  }
}
