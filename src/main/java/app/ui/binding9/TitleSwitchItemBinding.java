/*
 * Wraps the title switch list item layout, whose root is itself a
 * ZenbefenListItemTitleSwitchLayout. The binding only stores and returns that view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSwitchLayout;

public final class TitleSwitchItemBinding {
  private final ZenbefenListItemTitleSwitchLayout rootView;

  private TitleSwitchItemBinding(ZenbefenListItemTitleSwitchLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemTitleSwitchLayout getRoot() {
    return rootView;
  }

  public static TitleSwitchItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params. addView runs only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(LayoutIds.title_switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TitleSwitchItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TitleSwitchItemBinding((ZenbefenListItemTitleSwitchLayout) rootView);
  }
}
