package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import com.google.android.material.chip.Chip;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ListItemIconChipBinding {
  private final ZenbefenListItemLayout rootView;

  public final ZenbefenMaterialIconView iconView;

  public final Chip chip;

  private ListItemIconChipBinding(ZenbefenListItemLayout rootView, ZenbefenMaterialIconView iconView,
      Chip chip) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.chip = chip;
  }

  public ZenbefenListItemLayout getRoot() {
    return rootView;
  }

  /**
   * parent gives layout params only. Attaching is done by addView, so a null parent fails when
   * attachToParent is true.
   */
  public static ListItemIconChipBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.listItemIconChip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * icon is looked up before chip, and the first ID missing is named in the NullPointerException.
   * The root is cast to ZenbefenListItemLayout only after both are found, so a wrong root type shows
   * up as ClassCastException only then.
   */
  public static ListItemIconChipBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = ViewIds.icon;
      ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.chip;
      Chip chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      return new ListItemIconChipBinding((ZenbefenListItemLayout) rootView, iconView, chip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
