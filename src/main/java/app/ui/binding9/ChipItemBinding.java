/*
 * Inflates the chip item layout and gives typed access to its title, two icons, chip and caption,
 * with the root ConstraintLayout held both as rootView and as the public container. inflate builds
 * the tree without attaching it, adds it to parent only on request, and passes the new root to
 * bind. bind resolves each child by ID and either returns a complete binding or throws, naming the
 * first absent view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

public final class ChipItemBinding {
  /**
   * Returned by getRoot; bind passes the same object here and to container, so the two always
   * refer to one view.
   */
  private final ConstraintLayout rootView;

  public final TextView title;

  public final ConstraintLayout container;

  public final ZenbefenImageView iconLeft;

  public final ZenbefenImageView iconRight;

  public final ZenbefenMaterialChip chip;

  public final TextView caption;

  private ChipItemBinding(
      ConstraintLayout rootView,
      TextView title,
      ConstraintLayout container,
      ZenbefenImageView iconLeft,
      ZenbefenImageView iconRight,
      ZenbefenMaterialChip chip,
      TextView caption
  ) {
    this.rootView = rootView;
    this.title = title;
    this.container = container;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.chip = chip;
    this.caption = caption;
  }

  public static ChipItemBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the ID just searched. For
    // example, if the left icon is absent, id equals ViewIds.chipItemIconLeft, so the message
    // below names that resource and the right icon, chip and caption are never searched.
    missingId: {
      id = ViewIds.chipItemTitle;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (title == null) {
        break missingId;
      }
      // The root itself is the container, so it is cast rather than looked up; a root that is not
      // a ConstraintLayout fails here with ClassCastException instead of the missing-view
      // exception.
      ConstraintLayout container = (ConstraintLayout) rootView;
      id = ViewIds.chipItemIconLeft;
      ZenbefenImageView iconLeft = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (iconLeft == null) {
        break missingId;
      }
      id = ViewIds.chipItemIconRight;
      ZenbefenImageView iconRight = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (iconRight == null) {
        break missingId;
      }
      id = ViewIds.chipItemChip;
      ZenbefenMaterialChip chip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (chip == null) {
        break missingId;
      }
      id = ViewIds.chipItemCaption;
      TextView caption = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (caption == null) {
        break missingId;
      }
      return new ChipItemBinding(
          container, title, container, iconLeft, iconRight, chip, caption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChipItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                        boolean attachToParent) {
    // attachToRoot is false, so parent, when given, only supplies layout parameters for the root;
    // attaching happens separately below, so bind always receives the layout's own root.
    View root = inflater.inflate(LayoutIds.chipItem, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return ChipItemBinding.bind(root);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
