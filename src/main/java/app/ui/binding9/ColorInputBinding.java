/*
 * Gathers a color circle button, a text input layout and a label from a color input layout into
 * one binding. inflate merges the layout into the given parent and binds against that parent. bind
 * finds the three views by id in order and throws a NullPointerException naming the first one
 * missing.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenColorCircleButton;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

/**
 * Binding for the layout {@code LayoutIds.color_input_layout}.
 */
public final class ColorInputBinding {

  @NonNull
  private final View root;

  @NonNull
  public final ZenbefenColorCircleButton colorButton;

  @NonNull
  public final ZenbefenTextInputLayout inputLayout;

  @NonNull
  public final ZenbefenMaterialTextView label;

  private ColorInputBinding(@NonNull View root, @NonNull ZenbefenColorCircleButton colorButton,
      @NonNull ZenbefenTextInputLayout inputLayout, @NonNull ZenbefenMaterialTextView label) {
    this.root = root;
    this.colorButton = colorButton;
    this.inputLayout = inputLayout;
    this.label = label;
  }

  @NonNull
  public static ColorInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this inflate call attaches the layout's views to parent, which is why
    // bind receives parent rather than a new root.
    inflater.inflate(LayoutIds.color_input_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.color_button;
      ZenbefenColorCircleButton colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton == null) {
        break missingId;
      }

      id = ViewIds.input_layout;
      ZenbefenTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // label is found under ViewIds.subtitle and must be a ZenbefenMaterialTextView.
      id = ViewIds.subtitle;
      ZenbefenMaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when all three lookups returned a view.
      return new ColorInputBinding(rootView, colorButton, inputLayout, label);
    }
    // id is the last id assigned before the break, so the message names the first absent view,
    // such as ViewIds.input_layout when only the button exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
