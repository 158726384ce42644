/*
 * Binds the child views of a layout that is inflated directly into a caller-supplied parent, and
 * keeps typed references to a checkbox, an icon view and two text views. inflate adds the layout's
 * views to the parent and then calls bind on that same parent, so both entry points end in one ID
 * lookup. bind resolves the views in a fixed order and stops at the first one it cannot find.
 * Because the private constructor is reached only after every lookup succeeds, every public field
 * of a returned binding is non-null.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenMaterialCheckBox;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

public final class CheckBoxIconTextBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenMaterialCheckBox checkBox;

  @NonNull
  public final ZenbefenMaterialIconView iconView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  private CheckBoxIconTextBinding(@NonNull View rootView,
      @NonNull ZenbefenMaterialCheckBox checkBox, @NonNull ZenbefenMaterialIconView iconView,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.iconView = iconView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @NonNull
  public static CheckBoxIconTextBinding bind(@NonNull View rootView) {
    // Records the ID currently being looked up. When a lookup fails, the labeled break leaves this
    // variable at the missing ID. For example, if checkbox is found but checkbox_icon is not, the
    // exception names checkbox_icon.
    int id;
    missingId: {
      id = ViewIds.checkbox;
      ZenbefenMaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = ViewIds.checkbox_icon;
      ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // firstTextView is bound to the secondary_text ID and secondTextView to text, so the field
      // order does not follow the ID names.
      id = ViewIds.secondary_text;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      return new CheckBoxIconTextBinding(rootView, checkBox, iconView, firstTextView,
          secondTextView);
    }
    // Converts the numeric ID into its resource name so that the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CheckBoxIconTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // A parent is required because this layout's views are added straight into it and have no root
    // of their own.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    inflater.inflate(LayoutIds.checkbox_icon_text, parent);
    // bind searches all of parent, not only the views that were just added.
    return bind(parent);
  }
}
