/*
 * Inflates a layout with an icon view and two TextViews into a caller's parent and exposes the
 * three children as fields. inflate attaches into the parent and binds the parent, so every lookup
 * searches the parent's whole subtree.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class IconTextBinding {
  private final View rootView;

  public final ZenbefenMaterialIconView iconView;

  public final TextView firstText;

  public final TextView secondText;

  private IconTextBinding(View rootView, ZenbefenMaterialIconView iconView, TextView firstText,
      TextView secondText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public static IconTextBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = ViewIds.icon;
      ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // firstText is bound to ID secondaryText, and secondText below is bound to ID text.
      id = ViewIds.secondaryText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new IconTextBinding(rootView, iconView, firstText, secondText);
    }
    // This is reached only through a break, and id then names the lookup that returned null. For
    // example, it is text when icon and secondaryText were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static IconTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Checked up front because inflate attaches into parent and bind then reads from it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.iconText, parent);
    return bind(parent);
  }
}
