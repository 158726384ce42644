/*
 * Wraps a layout whose root is the check list item layout: inflate creates it, attaches it if
 * asked, and bind casts it into the binding.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemCheckLayout;

/**
 * Binding whose layout is just a ZenbefenListItemCheckLayout root, with no child fields.
 */
public final class ListItemCheckBinding {
  private final ZenbefenListItemCheckLayout rootView;

  private ListItemCheckBinding(ZenbefenListItemCheckLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemCheckBinding bind(View rootView) {
    // Only null is rejected here; a non-null view of the wrong type fails at the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemCheckBinding((ZenbefenListItemCheckLayout) rootView);
  }

  public static ListItemCheckBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
    // The root is inflated unattached so that bind receives it rather than parent; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.listItemCheck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemCheckBinding.bind(root);
  }

  public ZenbefenListItemCheckLayout getRoot() {
    return rootView;
  }
}
