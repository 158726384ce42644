/*
 * Wraps a layout that consists of a single ShapeTextView root, with no child lookups. inflate
 * creates the view detached and adds it to parent when asked. bind null-checks and casts the root
 * that getRoot returns.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ShapeTextView;
import app.res3.LayoutIds;

public final class ShapeTextBinding2 {
  private final ShapeTextView rootView;

  private ShapeTextBinding2(final ShapeTextView rootView) {
    this.rootView = rootView;
  }

  public ShapeTextView getRoot() {
    return rootView;
  }

  public static ShapeTextBinding2 bind(final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root class raises ClassCastException here.
    return new ShapeTextBinding2((ShapeTextView) rootView);
  }

  public static ShapeTextBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.shapeTextView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ShapeTextBinding2.bind(root);
  }
}
