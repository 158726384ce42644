/*
 * Wraps the radio value list item layout, whose root is itself a ZenbefenListItemRadioValueLayout.
 * inflate and bind both end with a binding that only returns that root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioValueLayout;

public final class RadioValueItemBinding {
  private final ZenbefenListItemRadioValueLayout rootView;

  private RadioValueItemBinding(ZenbefenListItemRadioValueLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemRadioValueLayout getRoot() {
    return rootView;
  }

  public static RadioValueItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only sets the layout params. The view joins parent through addView when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(LayoutIds.radio_value_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RadioValueItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RadioValueItemBinding((ZenbefenListItemRadioValueLayout) rootView);
  }
}
