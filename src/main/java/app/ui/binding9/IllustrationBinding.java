/*
 * Gives typed access to the illustration layout's action button, illustration view, title and
 * subtitle, all children of a ConstraintLayout root. inflate builds the layout and passes its root
 * to bind. bind looks up the four children by ID and either returns a binding holding all of them
 * or throws, naming the first ID it could not find.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

public final class IllustrationBinding {
  private final ConstraintLayout rootView;

  public final Button actionButton;

  public final ZenbefenIconIllustrationView illustrationView;

  public final TextView titleText;

  public final TextView subtitleText;

  private IllustrationBinding(ConstraintLayout rootView, Button actionButton,
      ZenbefenIconIllustrationView illustrationView, TextView titleText,
      TextView subtitleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.illustrationView = illustrationView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static IllustrationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is attached through addView, and only
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.illustration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IllustrationBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's ID. The lookup
    // order is action_button, illustration_view, illustration_title, illustration_subtitle, and
    // that order decides which ID is reported when several are absent.
    missingId: {
      id = ViewIds.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.illustration_view;
      ZenbefenIconIllustrationView illustrationView = ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
        break missingId;
      }

      id = ViewIds.illustration_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.illustration_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all four children exist. A root of any other
      // type then fails with ClassCastException.
      return new IllustrationBinding((ConstraintLayout) rootView, actionButton, illustrationView,
          titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
