/*
 * Wraps the toggle-button layout, whose root view is the button itself, so getRoot hands callers
 * that view as the themed button type. inflate builds the view, attaches it to parent only when
 * asked, and passes the new view to bind, which checks it for null and casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;

/**
 * Binds one checkable button of a toggle layout; the button is the layout's only view.
 */
public final class ToggleButtonBinding {
  private final ZenbefenMaterialButton rootView;

  private ToggleButtonBinding(ZenbefenMaterialButton rootView) {
    this.rootView = rootView;
  }

  public ZenbefenMaterialButton getRoot() {
    return rootView;
  }

  public static ToggleButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the new root rather than parent, which is the view bind
    // must cast; with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.toggleButton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToggleButtonBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ToggleButtonBinding((ZenbefenMaterialButton) rootView);
  }
}
