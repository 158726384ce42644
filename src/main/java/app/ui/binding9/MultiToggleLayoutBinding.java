/*
 * Holds a layout whose root is a ZenbefenListItemMultiToggleLayout, with no child lookups. inflate
 * creates the root detached from parent and adds it when attachToParent is set. bind checks the
 * root for null before casting it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemMultiToggleLayout;
import app.res3.LayoutIds;

public final class MultiToggleLayoutBinding {
  private final ZenbefenListItemMultiToggleLayout rootView;

  private MultiToggleLayoutBinding(
      final ZenbefenListItemMultiToggleLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemMultiToggleLayout getRoot() {
    return rootView;
  }

  public static MultiToggleLayoutBinding bind(final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is of another class.
    return new MultiToggleLayoutBinding((ZenbefenListItemMultiToggleLayout) rootView);
  }

  public static MultiToggleLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.multiToggleLayout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return MultiToggleLayoutBinding.bind(root);
  }
}
