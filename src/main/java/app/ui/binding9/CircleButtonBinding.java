/*
 * Wraps a layout holding a ZenbefenColorCircleButton, a ZenbefenMaterialIconView, a
 * ZenbefenTextInputLayout and a ZenbefenMaterialTextView, and exposes each as a public final
 * field. bind resolves the four ids one after another and stops at the first that is absent,
 * throwing a NullPointerException with that id's resource name. inflate puts the layout's views in
 * a non-null parent and binds against the parent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenColorCircleButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import app.res3.LayoutIds;

public final class CircleButtonBinding {
  private final View rootView;

  public final ZenbefenColorCircleButton button;

  public final ZenbefenMaterialIconView iconView;

  public final ZenbefenTextInputLayout inputLayout;

  public final ZenbefenMaterialTextView textView;

  private CircleButtonBinding(
      final View rootView, final ZenbefenColorCircleButton button,
      final ZenbefenMaterialIconView iconView,
      final ZenbefenTextInputLayout inputLayout,
      final ZenbefenMaterialTextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.iconView = iconView;
    this.inputLayout = inputLayout;
    this.textView = textView;
  }

  public static CircleButtonBinding bind(final View rootView) {
    int id;
    // A failed lookup breaks out of this block, so the constructor runs only when all four views
    // were found, and none of the fields can be null.
    missingId: {
      id = ViewIds.colorButton;
      // A view with this id but another class fails the cast with ClassCastException, not with the
      // missing-view message.
      ZenbefenColorCircleButton button = (ZenbefenColorCircleButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ZenbefenMaterialIconView iconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.textInput;
      ZenbefenTextInputLayout inputLayout = (ZenbefenTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.helperText;
      ZenbefenMaterialTextView textView = (ZenbefenMaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new CircleButtonBinding(rootView, button, iconView, inputLayout, textView);
    }
    // getResourceName yields a package:type/entry string for the id, which becomes the end of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static CircleButtonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.circleButton, parent);
    return CircleButtonBinding.bind(parent);
  }
}
