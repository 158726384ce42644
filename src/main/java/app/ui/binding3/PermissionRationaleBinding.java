/*
 * Wraps the permission_rationale layout, requiring the allow and deny buttons and taking the three
 * text views only if present. inflate builds the view and passes it to bind, which checks both
 * buttons before the optional lookups.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbefen.android.R;

/**
 * The views of the permission rationale dialog: why a permission is asked, with allow and deny
 * buttons. The text views are nullable, as the dialog fills only those its layout has.
 */
public final class PermissionRationaleBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final Button denyButton;

  /**
   * Looked up by R.id.rationale_text; null when the layout has no such view.
   */
  @Nullable
  public final TextView rationaleTextView;

  @Nullable
  public final TextView titleView;

  @Nullable
  public final TextView bodyView;

  private PermissionRationaleBinding(@NonNull LinearLayout rootView, @NonNull Button allowButton,
      @NonNull Button denyButton, @Nullable TextView rationaleTextView,
      @Nullable TextView titleView, @Nullable TextView bodyView) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.denyButton = denyButton;
    this.rationaleTextView = rationaleTextView;
    this.titleView = titleView;
    this.bodyView = bodyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionRationaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.permission_rationale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionRationaleBinding bind(@NonNull View rootView) {
    Button allowButton = ViewBindings.findChildViewById(rootView, R.id.allow_button);
    Button denyButton = ViewBindings.findChildViewById(rootView, R.id.deny_button);
    // Both buttons are fetched before the check, so the message names only one: allow_button when
    // it is missing, whether or not deny_button is too, otherwise deny_button.
    if (allowButton == null || denyButton == null) {
      String missingId = rootView.getResources().getResourceName(
          allowButton == null ? R.id.allow_button : R.id.deny_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The three text lookups are passed straight through, so any of them may be null and callers
    // must check before use. The root cast needs a LinearLayout root.
    return new PermissionRationaleBinding((LinearLayout) rootView, allowButton, denyButton,
        ViewBindings.findChildViewById(rootView, R.id.rationale_text),
        ViewBindings.findChildViewById(rootView, R.id.rationale_title),
        ViewBindings.findChildViewById(rootView, R.id.rationale_body));
  }
}
