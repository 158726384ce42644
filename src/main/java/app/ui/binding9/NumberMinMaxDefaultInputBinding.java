/*
 * Wraps a layout whose root is a ZenbefenListItemNumberMinMaxDefaultValueInputLayout and that
 * exposes nothing else. inflate creates the root detached and adds it to parent if attachToParent
 * is true. bind validates and casts that root, which getRoot then returns.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemNumberMinMaxDefaultValueInputLayout;
import app.res3.LayoutIds;

public final class NumberMinMaxDefaultInputBinding {
  private final ZenbefenListItemNumberMinMaxDefaultValueInputLayout rootView;

  private NumberMinMaxDefaultInputBinding(
      final ZenbefenListItemNumberMinMaxDefaultValueInputLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemNumberMinMaxDefaultValueInputLayout getRoot() {
    return rootView;
  }

  public static NumberMinMaxDefaultInputBinding bind(final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException rather than failing the null check.
    return new NumberMinMaxDefaultInputBinding((ZenbefenListItemNumberMinMaxDefaultValueInputLayout) rootView);
  }

  public static NumberMinMaxDefaultInputBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.numberMinMaxDefaultInput, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when reached.
      parent.addView(root);
    }
    return NumberMinMaxDefaultInputBinding.bind(root);
  }
}
