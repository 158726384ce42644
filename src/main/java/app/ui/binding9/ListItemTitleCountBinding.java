/*
 * Wraps a layout whose root is the title count list item layout; inflate creates the root, adds it
 * to parent if requested, and bind checks it and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleCountLayout;

/**
 * Binding for a layout made of a single ZenbefenListItemTitleCountLayout root, so no children are
 * exposed.
 */
public final class ListItemTitleCountBinding {
  private final ZenbefenListItemTitleCountLayout rootView;

  private ListItemTitleCountBinding(ZenbefenListItemTitleCountLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemTitleCountBinding bind(View rootView) {
    // The only check is for null; a non-null view of another type fails with ClassCastException at
    // the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemTitleCountBinding(
        (ZenbefenListItemTitleCountLayout) rootView);
  }

  public static ListItemTitleCountBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
    // The root is inflated unattached so bind receives it; a null parent works only when
    // attachToParent is false.
    View root = inflater.inflate(LayoutIds.listItemTitleCount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemTitleCountBinding.bind(root);
  }

  public ZenbefenListItemTitleCountLayout getRoot() {
    return rootView;
  }
}
