/*
 * Holds six views of a tile: title, icon, space, a flex row, the value text inside it and a status
 * chip. inflate adds the tile layout into a parent and then binds against that parent. bind can
 * also be called on any view that contains the six ids. It looks them up from title to status and
 * stops at the first one that is absent.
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
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

/**
 * Views of the button tile (tile_button): title, icon, the state text in its flex row, the status chip and the space that takes the free height; none is null once built.
 */
public final class WidgetImageChipBinding {
  private final View rootView;

  public final TextView title;

  public final ZenbefenImageView icon;

  public final Space space;

  public final FlexboxLayout flexLayout;

  public final ZenbefenMaterialTextView value;

  public final ZenbefenMaterialChip status;

  /**
   * Private constructor: instances come only from bind, which passes only non-null views.
   */
  private WidgetImageChipBinding(View rootView, TextView title, ZenbefenImageView icon, Space space, FlexboxLayout flexLayout, ZenbefenMaterialTextView value, ZenbefenMaterialChip status) {
    this.rootView = rootView;
    this.title = title;
    this.icon = icon;
    this.space = space;
    this.flexLayout = flexLayout;
    this.value = value;
    this.status = status;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * A view found under an id but of another class fails the cast with ClassCastException before
   * the null check runs.
   */
  public static WidgetImageChipBinding bind(View view) {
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

      id = ViewIds.tileValue;
      ZenbefenMaterialTextView value = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (value == null) {
        break missingId;
      }

      id = ViewIds.tileStatus;
      ZenbefenMaterialChip status = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (status == null) {
        break missingId;
      }

      return new WidgetImageChipBinding(view, title, icon, space, flexLayout, value, status);
    }
    // id still holds the id of the lookup that failed. For example, a missing tileSpace leaves id
    // equal to ViewIds.tileSpace, and the message ends with that resource name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent is required because the two-argument inflate with a non-null root attaches the new
   * views to it. The returned binding's root is the parent, not the inflated layout.
   */
  public static WidgetImageChipBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.widgetImageChip, parent);
    // Binding on the parent means the lookups search all of the parent's children, not only the
    // views just inflated.
    return bind(parent);
  }
}
