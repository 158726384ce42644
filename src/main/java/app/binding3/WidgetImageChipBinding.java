package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Holds six required child views. bind() either returns all of them or throws.
 */
public final class WidgetImageChipBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenImageView iconView;

  @NonNull
  public final FlexboxLayout flexLayout;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ZenbefenMaterialChip chip;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ZenbefenMaterialTextView titleText;

  private WidgetImageChipBinding(@NonNull View rootView, @NonNull ZenbefenImageView iconView,
      @NonNull FlexboxLayout flexLayout, @NonNull Space spacer, @NonNull ZenbefenMaterialChip chip,
      @NonNull TextView textView, @NonNull ZenbefenMaterialTextView titleText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.flexLayout = flexLayout;
    this.spacer = spacer;
    this.chip = chip;
    this.textView = textView;
    this.titleText = titleText;
  }

  @NonNull
  public static WidgetImageChipBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the layout is inflated into parent and parent becomes the binding
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so bind() receives parent
    // rather than a separate root.
    inflater.inflate(cc.zenbefen.dashboard.LayoutIds.widgetImageChip, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetImageChipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups stop at the first null, and id keeps that view's id for the message.
    missingId: {
      id = ViewIds.iconView;
      ZenbefenImageView iconView = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.flexLayout;
      FlexboxLayout flexLayout = (FlexboxLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (flexLayout == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The exception names the ids, not the fields: chip uses ViewIds.secondaryChip, textView
      // captionText and titleText materialText.
      id = ViewIds.secondaryChip;
      ZenbefenMaterialChip chip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ViewIds.materialText;
      ZenbefenMaterialTextView titleText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new WidgetImageChipBinding(rootView, iconView, flexLayout, spacer, chip, textView,
          titleText);
    }
    // A missing view is reported by the resource name of its id. An id unknown to the resources
    // makes getResourceName throw NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
