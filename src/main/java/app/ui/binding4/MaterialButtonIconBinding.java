/*
 * Binds a button, an icon and two texts that the materialButtonIcon layout places directly inside
 * a caller's parent. inflate adds the layout's views to parent and then binds parent itself, so
 * the binding's root is the caller's own ViewGroup rather than a view created here.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class MaterialButtonIconBinding {
  /**
   * Typed only as View because it is whatever bind received, which for inflate is the parent.
   */
  private final View rootView;

  public final ZenbefenMaterialButton button;

  public final ZenbefenMaterialIconView iconView;

  public final TextView titleText;

  public final TextView subtitleText;

  private MaterialButtonIconBinding(View rootView, ZenbefenMaterialButton button,
      ZenbefenMaterialIconView iconView, TextView titleText, TextView subtitleText) {
    this.rootView = rootView;
    this.button = button;
    this.iconView = iconView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Looks up button, icon, title and subtitle in order. The first null stops the chain, and id
   * then names that view in the exception.
   */
  public static MaterialButtonIconBinding bind(View rootView) {
    int id;
    id = ViewIds.button;
    ZenbefenMaterialButton button = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = ViewIds.icon;
      ZenbefenMaterialIconView iconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
      if (iconView != null) {
        id = ViewIds.title;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
          id = ViewIds.subtitle;
          TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (subtitleText != null) {
            return new MaterialButtonIconBinding(rootView, button, iconView, titleText, subtitleText);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  /**
   * Unlike the other inflate methods, this one has no attachToParent flag. The layout is always
   * attached, so a parent is required.
   */
  public static MaterialButtonIconBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches the inflated views to parent. The bind call below relies on
    // that, because it searches parent for the children.
    inflater.inflate(LayoutIds.materialButtonIcon, parent);
    return bind(parent);
  }
}
