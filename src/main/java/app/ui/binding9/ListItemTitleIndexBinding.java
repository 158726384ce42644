/*
 * Wraps a layout whose root is the title index list item layout; inflate creates it, optionally
 * adds it to parent, and bind rejects null and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleIndexLayout;

/**
 * Binding whose layout is a lone ZenbefenListItemTitleIndexLayout root, so no children are exposed.
 */
public final class ListItemTitleIndexBinding {
  private final ZenbefenListItemTitleIndexLayout rootView;

  private ListItemTitleIndexBinding(ZenbefenListItemTitleIndexLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemTitleIndexBinding bind(View rootView) {
    // Null is caught here; a non-null view of the wrong type throws ClassCastException at the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemTitleIndexBinding(
        (ZenbefenListItemTitleIndexLayout) rootView);
  }

  public static ListItemTitleIndexBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
    // Inflating unattached keeps the layout root as the value passed to bind; parent may be null
    // unless attachToParent is true.
    View root = inflater.inflate(LayoutIds.listItemTitleIndex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemTitleIndexBinding.bind(root);
  }

  public ZenbefenListItemTitleIndexLayout getRoot() {
    return rootView;
  }
}
