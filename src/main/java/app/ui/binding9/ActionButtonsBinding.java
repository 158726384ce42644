/*
 * Gives typed access to two buttons, an icon view and two text views that sit under a root view
 * the caller already has, so later code avoids repeated id lookups. The only way to build an
 * instance is bind, which looks up each child by id in a fixed order and passes all five to the
 * private constructor. If any lookup returns null, no instance is made and a NullPointerException
 * naming the missing resource is thrown instead.
 */
package app.ui.binding9;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

public final class ActionButtonsBinding {
  /**
   * Kept exactly as passed to bind and returned unchanged by getRootView; the five public views
   * were all found beneath it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenMaterialButton firstButton;

  @NonNull
  public final ZenbefenMaterialButton secondButton;

  @NonNull
  public final ZenbefenMaterialIconView iconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ActionButtonsBinding(@NonNull final View rootView,
      @NonNull final ZenbefenMaterialButton firstButton,
      @NonNull final ZenbefenMaterialButton secondButton, @NonNull final ZenbefenMaterialIconView iconView,
      @NonNull final TextView titleText, @NonNull final TextView subtitleText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.iconView = iconView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public View getRootView() {
    return rootView;
  }

  /**
   * No inflate method exists here, so the caller must supply a root that already contains every
   * required child.
   */
  @NonNull
  public static ActionButtonsBinding bind(@NonNull final View rootView) {
    // Set to each id just before its lookup, so when a lookup fails, id still names the view that
    // was not found.
    int id;
    // Every failed null check breaks out to the throw below. For example, if first_button is found
    // but second_button is not, control leaves with id equal to ViewIds.second_button, and the
    // icon, title and subtitle are never searched. Only the first missing view in this order is
    // reported.
    missingId:
    {
      id = ViewIds.first_button;
      final ZenbefenMaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton != null) {
        id = ViewIds.second_button;
        final ZenbefenMaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
        if (secondButton != null) {
          id = ViewIds.icon;
          final ZenbefenMaterialIconView iconView = ViewBindings.findChildViewById(rootView, id);
          if (iconView != null) {
            id = ViewIds.action_title;
            final TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
              id = ViewIds.subtitle;
              final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
              if (subtitleText != null) {
                // Reached only when all five lookups returned non-null, which is what makes every
                // public field of the result safe to use without null checks.
                return new ActionButtonsBinding(rootView, firstButton, secondButton, iconView,
                    titleText, subtitleText);
              }
              break missingId;
            }
            break missingId;
          }
          break missingId;
        }
        break missingId;
      }
      break missingId;
    }
    // getResourceName turns the failing numeric id into its full resource name, so the exception
    // message says which view the layout lacks.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
