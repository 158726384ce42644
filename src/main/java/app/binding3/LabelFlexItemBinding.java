/*
 * Gives typed access to six child views of one tile layout, among them a FlexboxLayout row and the
 * LabelValueView inside it, plus the view it was bound on. bind looks up title, icon, space, value
 * row, value and status in that order and throws on the first one missing. inflate attaches the
 * layout to a parent and binds that parent.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Space;
import android.widget.TextView;
import com.google.android.flexbox.FlexboxLayout;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.LabelValueView;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

/**
 * Views of the dimmer tile (tile_dimmer): title, icon, the label and value in their flex row, the status chip and the space that takes the free height; none is null once built.
 */
public final class LabelFlexItemBinding {
  private final View rootView;

  public final TextView title;

  public final ZenbefenImageView icon;

  public final Space space;

  public final FlexboxLayout flexLayout;

  public final LabelValueView labelValue;

  public final ZenbefenMaterialChip status;

  private LabelFlexItemBinding(View rootView, TextView title, ZenbefenImageView icon, Space space, FlexboxLayout flexLayout, LabelValueView labelValue, ZenbefenMaterialChip status) {
    this.rootView = rootView;
    this.title = title;
    this.icon = icon;
    this.space = space;
    this.flexLayout = flexLayout;
    this.labelValue = labelValue;
    this.status = status;
  }

  /**
   * Returns the view given to bind; after inflate that is the parent passed in.
   */
  public View getRoot() {
    return rootView;
  }

  /**
   * Each lookup searches everything below the children of view, so the value view is found whether
   * or not it sits inside the flex row.
   */
  public static LabelFlexItemBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.tileTitle;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.tileIcon;
      ZenbefenImageView icon = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.tileSpace;
      Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.tileValueRow;
      FlexboxLayout flexLayout = (FlexboxLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (flexLayout == null) {
        break missingId;
      }

      // tileValue is looked up separately from tileValueRow, so a layout that drops the inner view
      // fails here even when the row exists.
      id = ViewIds.tileValue;
      LabelValueView labelValue = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (labelValue == null) {
        break missingId;
      }

      id = ViewIds.tileStatus;
      ZenbefenMaterialChip status = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (status == null) {
        break missingId;
      }

      return new LabelFlexItemBinding(view, title, icon, space, flexLayout, labelValue, status);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static LabelFlexItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent throws here, before inflate is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.labelFlexItem, parent);
    return bind(parent);
  }
}
