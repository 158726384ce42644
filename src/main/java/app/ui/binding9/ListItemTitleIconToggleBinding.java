/*
 * Wraps a layout whose root is the title icon toggle list item layout; inflate creates the root
 * unattached, attaches it to parent on request, and bind checks it and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleIconToggleLayout;

/**
 * Binding for a single ZenbefenListItemTitleIconToggleLayout root layout, so there are no child
 * fields.
 */
public final class ListItemTitleIconToggleBinding {
  private final ZenbefenListItemTitleIconToggleLayout rootView;

  private ListItemTitleIconToggleBinding(ZenbefenListItemTitleIconToggleLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemTitleIconToggleBinding bind(View rootView) {
    // Only null is rejected here; any other type of view throws ClassCastException at the cast
    // that follows.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemTitleIconToggleBinding(
        (ZenbefenListItemTitleIconToggleLayout) rootView);
  }

  public static ListItemTitleIconToggleBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                       boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, reaches bind; attachToParent true
    // needs a non-null parent for the addView call.
    View root = inflater.inflate(LayoutIds.listItemTitleIconToggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemTitleIconToggleBinding.bind(root);
  }

  public ZenbefenListItemTitleIconToggleLayout getRoot() {
    return rootView;
  }
}
