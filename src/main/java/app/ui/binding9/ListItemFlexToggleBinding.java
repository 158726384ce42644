/*
 * Wraps a layout whose root view is itself a custom flex-toggle list item layout and exposes that
 * root through getRoot. inflate builds the root without attaching it, adds it to the parent only
 * on request, and then passes it to bind, which checks for null and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemFlexToggleLayout;

public final class ListItemFlexToggleBinding {
  /**
   * The inflated root itself. It has no child fields because all access goes through this view.
   */
  @NonNull
  private final ZenbefenListItemFlexToggleLayout rootView;

  private ListItemFlexToggleBinding(@NonNull ZenbefenListItemFlexToggleLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemFlexToggleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFlexToggleBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly so the failure names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the view is not a ZenbefenListItemFlexToggleLayout.
    return new ListItemFlexToggleBinding((ZenbefenListItemFlexToggleLayout) rootView);
  }

  @NonNull
  public static ListItemFlexToggleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater create layout params suited to parent
    // without adding the view yet.
    View root = inflater.inflate(LayoutIds.list_item_flex_toggle, parent, false);
    // Attaching here rather than in inflate keeps the returned root the same view whether or not
    // it is added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
