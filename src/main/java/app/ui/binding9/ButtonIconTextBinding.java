/*
 * Gives typed access to a ZenbefenMaterialButton, a ZenbefenMaterialIconView and two text views of
 * one layout through public final fields. inflate adds the layout's views into a required parent
 * and passes that parent to bind. bind looks up each id in a fixed order and builds the binding
 * only when all four are found; otherwise it throws a NullPointerException naming the first id not
 * found.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import app.res3.LayoutIds;

public final class ButtonIconTextBinding {
  /**
   * In the inflate path this is the parent passed in, since bind receives the parent rather than a
   * separate root.
   */
  private final View rootView;

  public final ZenbefenMaterialButton button;

  public final ZenbefenMaterialIconView iconView;

  public final TextView firstText;

  public final TextView secondText;

  private ButtonIconTextBinding(final View rootView,
      final ZenbefenMaterialButton button,
      final ZenbefenMaterialIconView iconView, final TextView firstText,
      final TextView secondText) {
    this.rootView = rootView;
    this.button = button;
    this.iconView = iconView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public static ButtonIconTextBinding bind(final View rootView) {
    // Always holds the id of the latest lookup, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = ViewIds.button;
      ZenbefenMaterialButton button = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ZenbefenMaterialIconView iconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new ButtonIconTextBinding(rootView, button, iconView, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ButtonIconTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.buttonIconText, parent);
    // The two-argument inflate attaches the views to parent, so the ids are searched under parent.
    return ButtonIconTextBinding.bind(parent);
  }
}
