/*
 * Holds a label text view and a value text view. inflate adds the widgetText layout to a parent
 * and binds against that parent. bind finds labelText and then materialText under a root and
 * throws on the first one that is absent.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class WidgetTextBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenMaterialTextView labelText;

  @NonNull
  public final WidgetZenbefenMaterialTextView valueText;

  private WidgetTextBinding(@NonNull View rootView, @NonNull ZenbefenMaterialTextView labelText,
      @NonNull WidgetZenbefenMaterialTextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @NonNull
  public static WidgetTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent, so the
    // binding's root is parent itself.
    inflater.inflate(cc.zenbefen.dashboard.LayoutIds.widgetText, parent);
    // The lookups then search all of parent's children, including any that were there before this
    // inflate.
    return bind(parent);
  }

  @NonNull
  public static WidgetTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.labelText;
      ZenbefenMaterialTextView labelText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // valueText is looked up under ViewIds.materialText, so a missing value view is reported
      // under that name.
      id = ViewIds.materialText;
      WidgetZenbefenMaterialTextView valueText = (WidgetZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new WidgetTextBinding(rootView, labelText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
