/*
 * Inflates a layout whose root is a ZenbefenListItemIndexedImageUrlLayout and wraps that root; no
 * child views are looked up.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedImageUrlLayout;

import app.res3.LayoutIds;

public final class ListItemIndexedImageUrlBinding {
  private final ZenbefenListItemIndexedImageUrlLayout rootView;

  private ListItemIndexedImageUrlBinding(ZenbefenListItemIndexedImageUrlLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemIndexedImageUrlLayout getRoot() {
    return rootView;
  }

  public static ListItemIndexedImageUrlBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent for the root's layout
    // parameters without adding the root. Attaching, if asked for, is done by addView next.
    View root = inflater.inflate(LayoutIds.listItemIndexedImageUrl, parent, false);
    // An attachToParent of true with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ZenbefenListItemIndexedImageUrlLayout throws ClassCastException.
   */
  public static ListItemIndexedImageUrlBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemIndexedImageUrlBinding((ZenbefenListItemIndexedImageUrlLayout) rootView);
  }
}
