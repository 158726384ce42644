/*
 * Holds seven views of a value tile: two plain views, a ConstraintLayout container, and four text
 * views for title, subtitle, value and unit. bind resolves each id under the root in that order
 * and returns the holder only when every lookup succeeds. The first null ends the search and
 * becomes an exception naming that id.
 */
package app.binding3;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class WidgetValueBinding {
  @NonNull
  private final View rootView;

  /**
   * divider and separator are typed as plain View, so any view class under these ids is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View separator;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final WidgetZenbefenMaterialTextView titleText;

  @NonNull
  public final WidgetZenbefenMaterialTextView subtitleText;

  @NonNull
  public final WidgetZenbefenMaterialTextView valueText;

  @NonNull
  public final ZenbefenMaterialTextView unitText;

  private WidgetValueBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull View separator, @NonNull ConstraintLayout container,
      @NonNull WidgetZenbefenMaterialTextView titleText, @NonNull WidgetZenbefenMaterialTextView subtitleText,
      @NonNull WidgetZenbefenMaterialTextView valueText, @NonNull ZenbefenMaterialTextView unitText) {
    this.rootView = rootView;
    this.divider = divider;
    this.separator = separator;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.unitText = unitText;
  }

  @NonNull
  public static WidgetValueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.divider;
      // There is no cast here, so for this view and separator only their presence is checked.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.separator;
      View separator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = ViewIds.container;
      // The container is cast to ConstraintLayout, so a view of another class under this id throws
      // ClassCastException before the null check.
      ConstraintLayout container = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      WidgetZenbefenMaterialTextView titleText = (WidgetZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      WidgetZenbefenMaterialTextView subtitleText = (WidgetZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.valueText;
      // titleText, subtitleText and valueText must be the widget text view subclass, while
      // unitText is the theme text view. A layout using another class for any of them fails its
      // cast.
      WidgetZenbefenMaterialTextView valueText = (WidgetZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.unitText;
      ZenbefenMaterialTextView unitText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      return new WidgetValueBinding(rootView, divider, separator, container, titleText,
          subtitleText, valueText, unitText);
    }
    // Reached only through a break. For example, if only unitText is missing, six lookups succeed
    // and id still equals ViewIds.unitText here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
