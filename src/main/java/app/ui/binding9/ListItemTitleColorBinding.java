/*
 * Wraps a layout whose root is the title color list item layout; inflate creates the root,
 * optionally attaches it, and bind validates it and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleColorLayout;

/**
 * Binding for a layout whose single view is a ZenbefenListItemTitleColorLayout root, so no children
 * are exposed.
 */
public final class ListItemTitleColorBinding {
  private final ZenbefenListItemTitleColorLayout rootView;

  private ListItemTitleColorBinding(ZenbefenListItemTitleColorLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemTitleColorBinding bind(View rootView) {
    // Only null is caught here; a non-null view of a different type throws ClassCastException at
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemTitleColorBinding(
        (ZenbefenListItemTitleColorLayout) rootView);
  }

  public static ListItemTitleColorBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
    // The root is inflated unattached so bind gets the layout root; parent may be null unless
    // attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(LayoutIds.listItemTitleColor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemTitleColorBinding.bind(root);
  }

  public ZenbefenListItemTitleColorLayout getRoot() {
    return rootView;
  }
}
