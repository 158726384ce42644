/*
 * Inflates a layout with a color circle button, an icon view and two TextViews into a caller's
 * parent, then finds those four children and keeps them as public fields. inflate requires a
 * non-null parent, attaches the views to it and binds the parent, so the stored root is the parent
 * rather than the layout's own top view. Lookups run in field order, and the first absent child
 * aborts the bind.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.theme.material.ZenbefenColorCircleButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ColorButtonIconTextBinding {
  private final View rootView;

  public final ZenbefenColorCircleButton colorButton;

  public final ZenbefenMaterialIconView iconView;

  public final TextView firstText;

  public final TextView secondText;

  private ColorButtonIconTextBinding(View rootView, ZenbefenColorCircleButton colorButton,
      ZenbefenMaterialIconView iconView, TextView firstText, TextView secondText) {
    this.rootView = rootView;
    this.colorButton = colorButton;
    this.iconView = iconView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public static ColorButtonIconTextBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = ViewIds.colorButton;
      ZenbefenColorCircleButton colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // firstText takes the view with ID secondaryText and secondText takes the view with ID text,
      // not the reverse.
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

      return new ColorButtonIconTextBinding(rootView, colorButton, iconView, firstText, secondText);
    }
    // id is reassigned before each lookup, so here it names the first ID not found.
    // getResourceName turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ColorButtonIconTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // parent is non-null, so this call attaches the layout's views to it, and the children are
    // then found through parent.
    inflater.inflate(LayoutIds.colorButtonIconText, parent);
    return bind(parent);
  }
}
