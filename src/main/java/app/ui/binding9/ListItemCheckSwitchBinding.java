/*
 * Wraps one ZenbefenListItemCheckSwitchLayout, the root of its layout file, and binds no children.
 * inflate creates the view detached, adds it to parent only when attachToParent is true, and
 * passes that root to bind for the cast.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemCheckSwitchLayout;

/**
 * Binding for the layout {@code LayoutIds.list_item_check_switch_layout}.
 */
public final class ListItemCheckSwitchBinding {

  @NonNull
  private final ZenbefenListItemCheckSwitchLayout rootView;

  private ListItemCheckSwitchBinding(@NonNull ZenbefenListItemCheckSwitchLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ZenbefenListItemCheckSwitchLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCheckSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root view instead of parent; parent
    // still provides layout parameters.
    View root = inflater.inflate(LayoutIds.list_item_check_switch_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ZenbefenListItemCheckSwitchLayout, otherwise the cast throws
   * ClassCastException.
   */
  @NonNull
  public static ListItemCheckSwitchBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The same view object that was inflated or passed in is held and later returned by getRoot.
    return new ListItemCheckSwitchBinding((ZenbefenListItemCheckSwitchLayout) rootView);
  }
}
