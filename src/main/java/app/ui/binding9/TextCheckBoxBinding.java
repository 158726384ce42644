/*
 * Binds a ZenbefenMaterialTextView and a ZenbefenVisibilityCheckBox from one layout into public
 * final fields. inflate adds the layout's views to a non-null parent and binds against that
 * parent. bind finds text first, then visibilityCheckBox, and throws a NullPointerException naming
 * the first id not found.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import cc.zenbefen.theme.material.ZenbefenVisibilityCheckBox;
import app.res3.LayoutIds;

public final class TextCheckBoxBinding {
  private final View rootView;

  public final ZenbefenVisibilityCheckBox checkBox;

  public final ZenbefenMaterialTextView materialTextView;

  /**
   * Takes the text view before the check box, the reverse of the field declarations; bind passes
   * them in this order.
   */
  private TextCheckBoxBinding(final View rootView,
      final ZenbefenMaterialTextView materialTextView,
      final ZenbefenVisibilityCheckBox checkBox) {
    this.rootView = rootView;
    this.materialTextView = materialTextView;
    this.checkBox = checkBox;
  }

  public static TextCheckBoxBinding bind(final View rootView) {
    int id;
    missingId: {
      id = ViewIds.text;
      // A view with id text that is not a ZenbefenMaterialTextView fails with ClassCastException.
      ZenbefenMaterialTextView materialTextView = (ZenbefenMaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (materialTextView == null) {
        break missingId;
      }

      id = ViewIds.visibilityCheckBox;
      ZenbefenVisibilityCheckBox checkBox = (ZenbefenVisibilityCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      return new TextCheckBoxBinding(rootView, materialTextView, checkBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TextCheckBoxBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.textCheckBox, parent);
    return TextCheckBoxBinding.bind(parent);
  }
}
