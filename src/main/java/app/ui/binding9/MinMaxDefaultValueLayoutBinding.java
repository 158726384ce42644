/*
 * Wraps a layout whose root is itself a ZenbefenListItemMinMaxDefaultValueLayout and has no child
 * views to look up. inflate creates the view detached, adds it to parent when requested, and bind
 * casts the root into place.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemMinMaxDefaultValueLayout;
import app.res3.LayoutIds;

public final class MinMaxDefaultValueLayoutBinding {
  private final ZenbefenListItemMinMaxDefaultValueLayout rootView;

  private MinMaxDefaultValueLayoutBinding(
      final ZenbefenListItemMinMaxDefaultValueLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemMinMaxDefaultValueLayout getRoot() {
    return rootView;
  }

  public static MinMaxDefaultValueLayoutBinding bind(final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException; a null root was already
    // rejected above.
    return new MinMaxDefaultValueLayoutBinding((ZenbefenListItemMinMaxDefaultValueLayout) rootView);
  }

  public static MinMaxDefaultValueLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.minMaxDefaultValueLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return MinMaxDefaultValueLayoutBinding.bind(root);
  }
}
