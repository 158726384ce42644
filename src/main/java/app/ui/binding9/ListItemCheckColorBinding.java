/*
 * Wraps a layout whose root is the check color list item layout; inflate creates it, optionally
 * adds it to parent, and hands it to bind, which checks and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemCheckColorLayout;

/**
 * Binding for a layout whose only view is a ZenbefenListItemCheckColorLayout root, so no children are
 * exposed.
 */
public final class ListItemCheckColorBinding {
  private final ZenbefenListItemCheckColorLayout rootView;

  private ListItemCheckColorBinding(ZenbefenListItemCheckColorLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemCheckColorBinding bind(View rootView) {
    // The null check is the only validation; a view of any other type throws ClassCastException at
    // the cast that follows.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemCheckColorBinding(
        (ZenbefenListItemCheckColorLayout) rootView);
  }

  public static ListItemCheckColorBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root; parent may be null only
    // when attachToParent is false, because addView is called on it.
    View root = inflater.inflate(LayoutIds.listItemCheckColor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemCheckColorBinding.bind(root);
  }

  public ZenbefenListItemCheckColorLayout getRoot() {
    return rootView;
  }
}
