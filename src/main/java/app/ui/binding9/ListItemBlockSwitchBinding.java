/*
 * Wraps a layout whose root is the switch list item block layout; bind only checks and casts the
 * root, and inflate creates the root, optionally attaches it, then binds it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockSwitchLayout;

/**
 * Binding for a layout whose only view is its ZenbefenListItemBlockSwitchLayout root, so no child
 * fields exist.
 */
public final class ListItemBlockSwitchBinding {
  private final ZenbefenListItemBlockSwitchLayout rootView;

  private ListItemBlockSwitchBinding(ZenbefenListItemBlockSwitchLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemBlockSwitchBinding bind(View rootView) {
    // Any non-null view passes this check; a view of another type throws ClassCastException at the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemBlockSwitchBinding(
        (ZenbefenListItemBlockSwitchLayout) rootView);
  }

  public static ListItemBlockSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                   boolean attachToParent) {
    // The root is created unattached so the binding holds the layout's root, not parent; parent
    // may be null unless attachToParent is true.
    View root = inflater.inflate(LayoutIds.listItemBlockSwitch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemBlockSwitchBinding.bind(root);
  }

  public ZenbefenListItemBlockSwitchLayout getRoot() {
    return rootView;
  }
}
