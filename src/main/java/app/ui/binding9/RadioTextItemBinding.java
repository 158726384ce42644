/*
 * Binds a radio button, two text views and a value text view found under one root. inflate adds
 * the layout's views into the given parent and binds against that parent, making it the root. bind
 * looks the four children up in a fixed order. The first missing one ends in a
 * NullPointerException naming its id.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialRadioButton;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class RadioTextItemBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenMaterialRadioButton radioButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Looked up under the value id and typed as the themed text view class, unlike titleText and
   * subtitleText, which are plain TextView.
   */
  @NonNull
  public final ZenbefenMaterialTextView textView;

  private RadioTextItemBinding(@NonNull final View rootView,
      @NonNull final ZenbefenMaterialRadioButton radioButton, @NonNull final TextView titleText,
      @NonNull final TextView subtitleText, @NonNull final ZenbefenMaterialTextView textView) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.textView = textView;
  }

  @NonNull
  public View getRootView() {
    return rootView;
  }

  /**
   * A null parent is rejected with a NullPointerException whose message is parent, because the
   * layout can only be inflated into an existing group.
   */
  @NonNull
  public static RadioTextItemBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, and binding then searches parent, so
    // its return value is not kept.
    inflater.inflate(LayoutIds.radio_text_item, parent);
    return RadioTextItemBinding.bind(parent);
  }

  @NonNull
  public static RadioTextItemBinding bind(@NonNull final View rootView) {
    int id;
    // A failed lookup breaks out with id still set. For example, a layout with radio_button and
    // title but no subtitle reports ViewIds.subtitle and skips the value lookup.
    missingId:
    {
      id = ViewIds.radio_button;
      final ZenbefenMaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton != null) {
        id = ViewIds.title;
        final TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
          id = ViewIds.subtitle;
          final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
          if (subtitleText != null) {
            id = ViewIds.value;
            final ZenbefenMaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
              return new RadioTextItemBinding(rootView, radioButton, titleText, subtitleText,
                  textView);
            }
            break missingId;
          }
          break missingId;
        }
        break missingId;
      }
      break missingId;
    }
    // Resolves the failing id to its resource name for the thrown NullPointerException.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
