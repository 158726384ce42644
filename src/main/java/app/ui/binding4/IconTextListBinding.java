/*
 * Gives typed access to the icons, divider and labels of the iconTextList layout. inflate builds
 * the layout and calls bind on its root. bind requires all nine children and passes them to the
 * private constructor only after each one is found. The root is exposed through getRoot.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class IconTextListBinding {
  /**
   * The layout's top view. bind casts it to ConstraintLayout, so another root type throws
   * ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final ZenbefenMaterialIconView iconLeft;

  public final ZenbefenMaterialIconView iconCenter;

  public final ZenbefenMaterialIconView iconRight;

  /**
   * Kept as a plain View. bind applies no cast to it, so any view class with the divider id is
   * accepted.
   */
  public final View divider;

  public final TextView labelFirst;

  public final TextView labelSecond;

  public final TextView labelThird;

  public final TextView labelFourth;

  public final TextView labelFifth;

  /**
   * Only bind calls this, and only with non-null views.
   */
  private IconTextListBinding(ConstraintLayout rootView, ZenbefenMaterialIconView iconLeft,
      ZenbefenMaterialIconView iconCenter, ZenbefenMaterialIconView iconRight, View divider,
      TextView labelFirst, TextView labelSecond, TextView labelThird, TextView labelFourth,
      TextView labelFifth) {
    this.rootView = rootView;
    this.iconLeft = iconLeft;
    this.iconCenter = iconCenter;
    this.iconRight = iconRight;
    this.divider = divider;
    this.labelFirst = labelFirst;
    this.labelSecond = labelSecond;
    this.labelThird = labelThird;
    this.labelFourth = labelFourth;
    this.labelFifth = labelFifth;
  }

  /**
   * Looks up the three icons, the divider, then five labels, and stops at the first null.
   * labelThird is read from ViewIds.subtitle, not from a third-label id. id holds the last id
   * tried, so the exception names the missing view. For example, a layout lacking fourthLabel
   * reports ViewIds.fourthLabel.
   */
  public static IconTextListBinding bind(View rootView) {
    int id;
    id = ViewIds.leftIcon;
    ZenbefenMaterialIconView iconLeft = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
    if (iconLeft != null) {
      id = ViewIds.centerIcon;
      ZenbefenMaterialIconView iconCenter = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
      if (iconCenter != null) {
        id = ViewIds.rightIcon;
        ZenbefenMaterialIconView iconRight = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
        if (iconRight != null) {
          id = ViewIds.divider;
          View divider = ViewBindings.findChildViewById(rootView, id);
          if (divider != null) {
            id = ViewIds.firstLabel;
            TextView labelFirst = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelFirst != null) {
              id = ViewIds.secondLabel;
              TextView labelSecond = (TextView) ViewBindings.findChildViewById(rootView, id);
              if (labelSecond != null) {
                id = ViewIds.subtitle;
                TextView labelThird = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (labelThird != null) {
                  id = ViewIds.fourthLabel;
                  TextView labelFourth = (TextView) ViewBindings.findChildViewById(rootView, id);
                  if (labelFourth != null) {
                    id = ViewIds.fifthLabel;
                    TextView labelFifth = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (labelFifth != null) {
                      return new IconTextListBinding((ConstraintLayout) rootView, iconLeft, iconCenter, iconRight, divider, labelFirst, labelSecond, labelThird, labelFourth, labelFifth);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null. No partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static IconTextListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and added afterwards only on request. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(LayoutIds.iconTextList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
