/*
 * Binds five views (an icon, a themed text view, a switch and two text views) from a layout whose
 * views are inflated into a parent group. inflate attaches the layout and then calls bind on the
 * parent. bind looks up the five IDs in order: switch_icon, material_text, secondary_text,
 * toggle_switch and text. The first absent one ends the search with a NullPointerException naming
 * it, so a returned binding holds all five views.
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

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import cc.zenbefen.theme.material.ZenbefenSwitch;

public final class IconSwitchTextBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenMaterialIconView iconView;

  @NonNull
  public final ZenbefenMaterialTextView materialTextView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final ZenbefenSwitch toggleSwitch;

  @NonNull
  public final TextView secondTextView;

  private IconSwitchTextBinding(@NonNull View rootView,
      @NonNull ZenbefenMaterialIconView iconView, @NonNull ZenbefenMaterialTextView materialTextView,
      @NonNull TextView firstTextView, @NonNull ZenbefenSwitch toggleSwitch,
      @NonNull TextView secondTextView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.materialTextView = materialTextView;
    this.firstTextView = firstTextView;
    this.toggleSwitch = toggleSwitch;
    this.secondTextView = secondTextView;
  }

  @NonNull
  public static IconSwitchTextBinding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after the labeled break it is the ID that was not found.
    // For example, with switch_icon, material_text and secondary_text present but toggle_switch
    // absent, the message names toggle_switch.
    int id;
    missingId: {
      id = ViewIds.switch_icon;
      ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.material_text;
      ZenbefenMaterialTextView materialTextView = ViewBindings.findChildViewById(rootView, id);
      if (materialTextView == null) {
        break missingId;
      }

      id = ViewIds.secondary_text;
      // firstTextView takes the secondary_text view and secondTextView below takes text. The field
      // names do not match the ID names.
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = ViewIds.toggle_switch;
      // The switch is looked up under toggle_switch, while the icon above uses switch_icon. The
      // two IDs are distinct, so each field gets its own view.
      ZenbefenSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      return new IconSwitchTextBinding(rootView, iconView, materialTextView, firstTextView,
          toggleSwitch, secondTextView);
    }
    // Resolves the failing integer ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IconSwitchTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Null is rejected because the views are inflated into this parent and bind runs on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null parent, the layout's views become children of parent. bind then searches all
    // of parent for the five IDs.
    inflater.inflate(LayoutIds.icon_switch_text, parent);
    return bind(parent);
  }
}
