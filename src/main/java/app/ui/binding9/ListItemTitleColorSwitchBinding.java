/*
 * Wraps a layout whose root is the title color visibility switch layout. inflate creates that root
 * unattached, adds it to parent when asked, and passes it to bind, which rejects null and casts it
 * to the root type.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleColorVisibilitySwitchLayout;

/**
 * Binding for a layout consisting only of a ZenbefenListItemTitleColorVisibilitySwitchLayout root.
 * There are no child fields.
 */
public final class ListItemTitleColorSwitchBinding {
  private final ZenbefenListItemTitleColorVisibilitySwitchLayout rootView;

  private ListItemTitleColorSwitchBinding(ZenbefenListItemTitleColorVisibilitySwitchLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemTitleColorSwitchBinding bind(View rootView) {
    // Null fails here with a named exception; a non-null view of another type throws
    // ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemTitleColorSwitchBinding(
        (ZenbefenListItemTitleColorVisibilitySwitchLayout) rootView);
  }

  public static ListItemTitleColorSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                        boolean attachToParent) {
    // Inflating with attachToRoot false makes the layout root the return value; attachToParent
    // true requires a non-null parent for addView.
    View root = inflater.inflate(LayoutIds.listItemTitleColorSwitch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemTitleColorSwitchBinding.bind(root);
  }

  public ZenbefenListItemTitleColorVisibilitySwitchLayout getRoot() {
    return rootView;
  }
}
