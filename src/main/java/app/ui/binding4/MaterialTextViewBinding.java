/*
 * Binds a layout whose only view is its root, a ZenbefenMaterialTextView. inflate creates it, adds
 * it to the parent on request and wraps it through bind.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import res.LayoutIds;

public final class MaterialTextViewBinding {
  private final ZenbefenMaterialTextView rootView;

  private MaterialTextViewBinding(ZenbefenMaterialTextView rootView) {
    this.rootView = rootView;
  }

  /**
   * A null root is rejected with a NullPointerException naming rootView, before the cast is tried.
   */
  public static MaterialTextViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root itself must be a ZenbefenMaterialTextView; any other view throws ClassCastException
    // here.
    return new MaterialTextViewBinding((ZenbefenMaterialTextView) rootView);
  }

  public static MaterialTextViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the root gets layout params from the parent without being added. The
    // addView below needs a non-null parent.
    View root = inflater.inflate(LayoutIds.materialTextView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  public ZenbefenMaterialTextView getRootView() {
    return rootView;
  }
}
