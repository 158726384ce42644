/*
 * Gives typed access to three text views inside a layout rooted at a ConstraintLayout. inflate
 * creates the layout detached, adds it to the parent only when asked, and binds the new view. bind
 * looks up title, subtitle and value in that order and throws a NullPointerException naming the
 * first missing id before casting the root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

public final class ThreeTextItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  private ThreeTextItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView titleText, @NonNull final TextView subtitleText,
      @NonNull final TextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  /**
   * Always inflates with attach false, so the new view, not parent, is bound. Attachment follows
   * through addView only when attachToParent is true.
   */
  @NonNull
  public static ThreeTextItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.three_text_item, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ThreeTextItemBinding.bind(v);
  }

  @NonNull
  public static ThreeTextItemBinding bind(@NonNull final View rootView) {
    int id;
    // A missing child breaks out with id still set to it. For example, found title and subtitle
    // but no value reports ViewIds.value.
    missingId:
    {
      id = ViewIds.title;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = ViewIds.subtitle;
        final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText != null) {
          id = ViewIds.value;
          final TextView valueText = ViewBindings.findChildViewById(rootView, id);
          if (valueText != null) {
            // The cast runs only after all three lookups succeed, so a non-ConstraintLayout root
            // throws ClassCastException only when the children are present.
            return new ThreeTextItemBinding((ConstraintLayout) rootView, titleText, subtitleText,
                valueText);
          }
          break missingId;
        }
        break missingId;
      }
      break missingId;
    }
    // Converts the failing id into its resource name for the thrown exception's message.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
