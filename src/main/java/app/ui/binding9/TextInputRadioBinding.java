/*
 * Gives typed access to a constraint barrier, a radio button, a text input layout and two text
 * views under one root. inflate adds the layout's views into the given parent and binds against
 * the parent, which becomes the root. bind checks five ids in a fixed order and returns a binding
 * only when every one is found. The first missing id instead produces a NullPointerException
 * naming it.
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
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialRadioButton;

public final class TextInputRadioBinding {
  @NonNull
  private final View rootView;

  /**
   * Required like every other child, even though a Barrier is a ConstraintLayout helper: a layout
   * without barrier fails bind before any other lookup runs.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ZenbefenMaterialRadioButton radioButton;

  @NonNull
  public final ZenbefenTextInputLayout inputLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private TextInputRadioBinding(@NonNull final View rootView, @NonNull final Barrier barrier,
      @NonNull final ZenbefenMaterialRadioButton radioButton,
      @NonNull final ZenbefenTextInputLayout inputLayout, @NonNull final TextView titleText,
      @NonNull final TextView subtitleText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.radioButton = radioButton;
    this.inputLayout = inputLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public View getRootView() {
    return rootView;
  }

  /**
   * Parent is required because the layout is inflated into it. A null parent is rejected up front
   * with a NullPointerException whose message is parent.
   */
  @NonNull
  public static TextInputRadioBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to the non-null parent. The result is
    // discarded since binding searches parent.
    inflater.inflate(LayoutIds.text_input_radio, parent);
    // Binding the parent means getRootView returns the parent the caller passed in.
    return TextInputRadioBinding.bind(parent);
  }

  @NonNull
  public static TextInputRadioBinding bind(@NonNull final View rootView) {
    int id;
    // Each failed null check breaks out with id naming that view. For example, a found barrier and
    // radio_button with no text_input leaves id at ViewIds.text_input, and the title and subtitle
    // lookups are skipped.
    missingId:
    {
      id = ViewIds.barrier;
      final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier != null) {
        id = ViewIds.radio_button;
        final ZenbefenMaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
        if (radioButton != null) {
          id = ViewIds.text_input;
          final ZenbefenTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
          if (inputLayout != null) {
            id = ViewIds.title;
            final TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
              id = ViewIds.subtitle;
              final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
              if (subtitleText != null) {
                // All five lookups returned non-null, so every public field is set to a real view.
                return new TextInputRadioBinding(rootView, barrier, radioButton, inputLayout,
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
    // Resolves the failing id to its resource name for the exception message.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
