/*
 * Binds the automation_running_row layout, keeping its ConstraintLayout root and four children: a
 * ZenbefenImageView icon, title and subtitle text views, and a CircularProgressIndicator. inflate
 * creates the row detached, adds it to the parent only on request, then passes it to bind. bind
 * looks up each id in order and builds the binding once all four exist. Because it implements
 * ViewBinding, getRoot narrows the return type to ConstraintLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zenbefen.android.R;

/**
 * The views of the automation_running_row layout: an automation that is running now: icon, name, action count and a progress indicator. The trailing view is a
 * direct child of the row root, which carries the entry id tag.
 */
public final class RunningRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZenbefenImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final CircularProgressIndicator progressView;

  private RunningRowBinding(@NonNull ConstraintLayout rootView, @NonNull ZenbefenImageView iconView, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull CircularProgressIndicator progressView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RunningRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with false lets the row's layout attributes be resolved against it, while
    // attaching stays with attachToParent; true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.automation_running_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RunningRowBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here with id left at the missing id, so the exception names the
    // first absent view, checked in the order icon, title, subtitle, progress_view.
    missingId: {
      // The icon, title and subtitle ids are the same R constants that SceneRowBinding looks up,
      // and title is also used by OrganizationHeaderBinding; each search is limited to this row's
      // root.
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

      id = R.id.progress_view;
      // The generic lookup casts at this assignment, so a view under progress_view that is not a
      // CircularProgressIndicator throws ClassCastException instead of returning null.
      CircularProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root class throws ClassCastException.
      return new RunningRowBinding((ConstraintLayout) rootView, iconView, titleView, subtitleView, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
