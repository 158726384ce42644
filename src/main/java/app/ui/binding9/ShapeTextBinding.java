/*
 * Inflates a layout rooted at a ShapeTextView and returns a binding whose only content is that
 * typed root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ShapeTextView;

import app.res3.LayoutIds;

public final class ShapeTextBinding {
  private final ShapeTextView rootView;

  private ShapeTextBinding(ShapeTextView rootView) {
    this.rootView = rootView;
  }

  public ShapeTextView getRoot() {
    return rootView;
  }

  public static ShapeTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent may be null as long as attachToParent is false, because the addView below is the step
    // that needs it.
    View root = inflater.inflate(LayoutIds.shapeText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShapeTextBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    return new ShapeTextBinding((ShapeTextView) rootView);
  }
}
