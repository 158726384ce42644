/*
 * Inflates a layout rooted at a ZenbefenListItemWidgetLabelLayout and wraps that root, with no
 * child lookups.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemWidgetLabelLayout;

import app.res3.LayoutIds;

public final class ListItemWidgetLabelBinding {
  private final ZenbefenListItemWidgetLabelLayout rootView;

  private ListItemWidgetLabelBinding(ZenbefenListItemWidgetLabelLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemWidgetLabelLayout getRoot() {
    return rootView;
  }

  public static ListItemWidgetLabelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent lends layout parameters but is not attached to here; the addView below does the
    // attaching.
    View root = inflater.inflate(LayoutIds.listItemWidgetLabel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemWidgetLabelBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException. Null was already rejected above with the
    // message rootView.
    return new ListItemWidgetLabelBinding((ZenbefenListItemWidgetLabelLayout) rootView);
  }
}
