/*
 * Inflates the layout LayoutIds.listItemIndexedTextInput and wraps its root, cast to
 * ZenbefenListItemIndexedTextInputLayout. getRoot returns that same instance.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedTextInputLayout;

import app.res3.LayoutIds;

public final class ListItemIndexedTextInputBinding {
  private final ZenbefenListItemIndexedTextInputLayout rootView;

  private ListItemIndexedTextInputBinding(ZenbefenListItemIndexedTextInputLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemIndexedTextInputLayout getRoot() {
    return rootView;
  }

  public static ListItemIndexedTextInputBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the inflated root View is returned rather than parent.
    View root = inflater.inflate(LayoutIds.listItemIndexedTextInput, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ZenbefenListItemIndexedTextInputLayout throws ClassCastException.
   */
  public static ListItemIndexedTextInputBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemIndexedTextInputBinding((ZenbefenListItemIndexedTextInputLayout) rootView);
  }
}
