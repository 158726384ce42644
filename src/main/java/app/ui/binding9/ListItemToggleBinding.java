/*
 * Wraps one toggle list item view as its own root, whether it is created by inflate or passed to
 * bind; no child views are looked up.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemToggleLayout;

/**
 * The root is the toggle list item view itself, with no child lookups.
 */
public final class ListItemToggleBinding {
  private final ZenbefenListItemToggleLayout rootView;

  private ListItemToggleBinding(ZenbefenListItemToggleLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemToggleLayout getRootView() {
    return rootView;
  }

  public static ListItemToggleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so it is added to parent at most once, by the addView below.
    View root = inflater.inflate(LayoutIds.listItemToggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemToggleBinding bind(View rootView) {
    // Needed because casting null succeeds, which would otherwise leave getRootView returning
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ListItemToggleBinding((ZenbefenListItemToggleLayout) rootView);
  }
}
