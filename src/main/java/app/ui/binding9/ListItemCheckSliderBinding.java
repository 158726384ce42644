/*
 * Wraps a layout whose root is the check slider list item layout; inflate creates the root, adds
 * it to parent on request, and bind checks it for null and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemCheckSliderLayout;

/**
 * Binding for a layout made only of a ZenbefenListItemCheckSliderLayout root, so no child fields
 * exist.
 */
public final class ListItemCheckSliderBinding {
  private final ZenbefenListItemCheckSliderLayout rootView;

  private ListItemCheckSliderBinding(ZenbefenListItemCheckSliderLayout rootView) {
    this.rootView = rootView;
  }

  public static ListItemCheckSliderBinding bind(View rootView) {
    // Null is rejected with a named exception; a non-null view of another type instead throws
    // ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemCheckSliderBinding(
        (ZenbefenListItemCheckSliderLayout) rootView);
  }

  public static ListItemCheckSliderBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                   boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root itself; when attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(LayoutIds.listItemCheckSlider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ListItemCheckSliderBinding.bind(root);
  }

  public ZenbefenListItemCheckSliderLayout getRoot() {
    return rootView;
  }
}
