package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ListItemIconBinding {
  private final ZenbefenListItemLayout rootView;

  public final ZenbefenMaterialIconView iconView;

  private ListItemIconBinding(ZenbefenListItemLayout rootView, ZenbefenMaterialIconView iconView) {
    this.rootView = rootView;
    this.iconView = iconView;
  }

  public ZenbefenListItemLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout params. addView attaches, so a null parent fails when
   * attachToParent is true.
   */
  public static ListItemIconBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.listItemIcon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is no null check here. The cast to ZenbefenListItemLayout runs only after the icon is
   * found, so a root of the wrong type surfaces as ClassCastException only once the lookup
   * succeeds.
   */
  public static ListItemIconBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = ViewIds.icon;
      ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      return new ListItemIconBinding((ZenbefenListItemLayout) rootView, iconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
