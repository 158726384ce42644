/*
 * Wraps the material text layout, whose root is itself a ZenbefenMaterialTextView. There are no
 * child lookups, so the binding just stores and returns that view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class MaterialTextBinding {
  private final ZenbefenMaterialTextView rootView;

  private MaterialTextBinding(ZenbefenMaterialTextView rootView) {
    this.rootView = rootView;
  }

  public ZenbefenMaterialTextView getRoot() {
    return rootView;
  }

  public static MaterialTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.material_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MaterialTextBinding bind(View rootView) {
    // A null view gets a NullPointerException naming rootView. A view of another type fails at the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MaterialTextBinding((ZenbefenMaterialTextView) rootView);
  }
}
