/*
 * Inflates a layout rooted at a ShapeCheckedTextView and wraps that root; there are no child
 * fields.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ShapeCheckedTextView;

import app.res3.LayoutIds;

public final class ShapeCheckedTextBinding {
  private final ShapeCheckedTextView rootView;

  private ShapeCheckedTextBinding(ShapeCheckedTextView rootView) {
    this.rootView = rootView;
  }

  public ShapeCheckedTextView getRoot() {
    return rootView;
  }

  public static ShapeCheckedTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached, so the same result comes back whether or not attachToParent
    // is set; addView does the attaching.
    View root = inflater.inflate(LayoutIds.shapeCheckedText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShapeCheckedTextBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ShapeCheckedTextView.
    return new ShapeCheckedTextBinding((ShapeCheckedTextView) rootView);
  }
}
