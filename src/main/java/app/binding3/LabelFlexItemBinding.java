package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.LabelValueView;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Typed handles to the six required children of the label flex item; built only through bind, so
 * no field is null.
 */
public final class LabelFlexItemBinding {
  private final View rootView;

  public final ZenbefenImageView imageView;

  public final LabelValueView labelValue;

  public final FlexboxLayout flexLayout;

  public final Space spacer;

  public final ZenbefenMaterialChip chip;

  public final TextView label;

  private LabelFlexItemBinding(View rootView, ZenbefenImageView imageView, LabelValueView labelValue,
      FlexboxLayout flexLayout, Space spacer, ZenbefenMaterialChip chip, TextView label) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.labelValue = labelValue;
    this.flexLayout = flexLayout;
    this.spacer = spacer;
    this.chip = chip;
    this.label = label;
  }

  /**
   * Each lookup must succeed before the next runs; on the first null result the block is left with
   * id naming that child, and the later children are never checked.
   */
  public static LabelFlexItemBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.image;
      ZenbefenImageView imageView = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.labelValue;
      LabelValueView labelValue = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (labelValue == null) {
        break missingId;
      }

      // ViewIds.content must resolve to a FlexboxLayout here, while ConstraintTileBinding casts
      // the same ID to ConstraintLayout; each layout supplies its own view under it.
      id = ViewIds.content;
      FlexboxLayout flexLayout = (FlexboxLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (flexLayout == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.chip;
      ZenbefenMaterialChip chip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (chip == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label == null) {
        break missingId;
      }

      return new LabelFlexItemBinding(view, imageView, labelValue, flexLayout, spacer, chip, label);
    }
    // Reached only through a break, so id is always the ID of the failed lookup.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent is required because the layout is attached to it and bind runs on parent itself.
   */
  public static LabelFlexItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.labelFlexItem, parent);
    return bind(parent);
  }
}
