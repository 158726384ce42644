/*
 * Gives typed access to a constraint barrier, a radio button, two number input layouts and two
 * text views that live under one root. inflate adds the layout's views into the given parent and
 * binds against that parent, so the parent becomes the root. bind checks the six ids in a fixed
 * order and builds the binding only when all are found. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialRadioButton;

public final class NumberInputRadioBinding {
  @NonNull
  private final View rootView;

  /**
   * The barrier is a ConstraintLayout helper view, but it is still required: a layout without
   * barrier fails bind just like one missing a visible child.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ZenbefenMaterialRadioButton radioButton;

  /**
   * Found under the first_number_input id; secondInput below comes from second_number_input.
   */
  @NonNull
  public final ZenbefenNumberInputLayout firstInput;

  @NonNull
  public final ZenbefenNumberInputLayout secondInput;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private NumberInputRadioBinding(@NonNull final View rootView, @NonNull final Barrier barrier,
      @NonNull final ZenbefenMaterialRadioButton radioButton,
      @NonNull final ZenbefenNumberInputLayout firstInput,
      @NonNull final ZenbefenNumberInputLayout secondInput, @NonNull final TextView titleText,
      @NonNull final TextView subtitleText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.radioButton = radioButton;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public View getRootView() {
    return rootView;
  }

  /**
   * Parent is mandatory because the layout is inflated into it. A null parent is rejected at once
   * with a NullPointerException carrying the message parent.
   */
  @NonNull
  public static NumberInputRadioBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to the non-null parent. Its return value is
    // dropped because binding searches parent directly.
    inflater.inflate(LayoutIds.number_input_radio, parent);
    // Because parent is bound, getRootView on the result returns the parent passed in, not a
    // separate inflated view.
    return NumberInputRadioBinding.bind(parent);
  }

  @NonNull
  public static NumberInputRadioBinding bind(@NonNull final View rootView) {
    int id;
    // Each null result breaks out with id still naming that view. For example, if barrier,
    // radio_button and first_number_input are found but second_number_input is not, id is
    // ViewIds.second_number_input when the throw runs, and title and subtitle are never searched.
    missingId:
    {
      id = ViewIds.barrier;
      final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier != null) {
        id = ViewIds.radio_button;
        final ZenbefenMaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
        if (radioButton != null) {
          id = ViewIds.first_number_input;
          final ZenbefenNumberInputLayout firstInput = ViewBindings.findChildViewById(rootView, id);
          if (firstInput != null) {
            id = ViewIds.second_number_input;
            final ZenbefenNumberInputLayout secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput != null) {
              id = ViewIds.title;
              final TextView titleText = ViewBindings.findChildViewById(rootView, id);
              if (titleText != null) {
                id = ViewIds.subtitle;
                final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                  // Reached only after all six lookups succeeded, so the constructor never
                  // receives null.
                  return new NumberInputRadioBinding(rootView, barrier, radioButton, firstInput,
                      secondInput, titleText, subtitleText);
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
      break missingId;
    }
    // Converts the failing id to its resource name for the exception message.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
