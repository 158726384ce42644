/*
 * Holds the decrease and increase step buttons and the number input of a stepper widget. bind
 * finds the three ids under a root in the order decrease, increase, input. It either returns a
 * holder with all three or throws naming the first absent id.
 */
package app.binding3;

import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetZenbefenNumberEditText;
import cc.zenbefen.dashboard.views.WidgetStepButton;

public final class WidgetNumberStepperBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WidgetStepButton decreaseButton;

  @NonNull
  public final WidgetStepButton increaseButton;

  @NonNull
  public final WidgetZenbefenNumberEditText valueInput;

  private WidgetNumberStepperBinding(@NonNull View rootView,
      @NonNull WidgetStepButton decreaseButton, @NonNull WidgetStepButton increaseButton,
      @NonNull WidgetZenbefenNumberEditText valueInput) {
    this.rootView = rootView;
    this.decreaseButton = decreaseButton;
    this.increaseButton = increaseButton;
    this.valueInput = valueInput;
  }

  /**
   * Only bind creates instances. A root that lacks both buttons reports decreaseButton, since that
   * lookup runs first.
   */
  @NonNull
  public static WidgetNumberStepperBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.decreaseButton;
      WidgetStepButton decreaseButton = (WidgetStepButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (decreaseButton == null) {
        break missingId;
      }

      id = ViewIds.increaseButton;
      WidgetStepButton increaseButton = (WidgetStepButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (increaseButton == null) {
        break missingId;
      }

      id = ViewIds.valueInput;
      WidgetZenbefenNumberEditText valueInput = (WidgetZenbefenNumberEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueInput == null) {
        break missingId;
      }

      return new WidgetNumberStepperBinding(rootView, decreaseButton, increaseButton, valueInput);
    }
    // Reached only by a break. For example, a root that holds both buttons but no valueInput
    // reports valueInput's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
