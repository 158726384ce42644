/*
 * Binds the automation_scene_row layout: a ConstraintLayout root with a ZenbefenImageView icon,
 * title and subtitle text views, and an ImageButton for the action. It looks up icon, title and
 * subtitle in the same order as RunningRowBinding and differs only in its last view, action_button
 * in place of progress_view. inflate creates the root detached, adds it to the parent when asked,
 * and passes it to bind. bind returns an instance only when all four views are found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenImageView;
import com.zenbefen.android.R;

/**
 * The views of the automation_scene_row layout: a scene: icon, name, action count and its run button. The trailing view is a
 * direct child of the row root, which carries the entry id tag.
 */
public final class SceneRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZenbefenImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ImageButton actionButton;

  private SceneRowBinding(@NonNull ConstraintLayout rootView, @NonNull ZenbefenImageView iconView, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull ImageButton actionButton) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false stops the inflater from attaching, so the root is added at most once, by the addView
    // below; that call needs a non-null parent.
    View root = inflater.inflate(R.layout.automation_scene_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneRowBinding bind(@NonNull View rootView) {
    int id;
    // Example: if action_button is missing, the first three lookups succeed, id ends at
    // action_button, and the message carries that button's resource name.
    missingId: {
      id = R.id.icon;
      ZenbefenImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.action_button;
      // A view under action_button that is not an ImageButton fails with ClassCastException here,
      // because the generic lookup casts on assignment.
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new SceneRowBinding((ConstraintLayout) rootView, iconView, titleView, subtitleView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
