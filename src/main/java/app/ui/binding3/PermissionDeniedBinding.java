/*
 * Wraps the permission_denied layout: inflate builds the view tree, and bind looks up eight
 * required child views under the LinearLayout root. bind either returns a binding with every field
 * set or throws, so callers never see a null field. The fields are final and fixed at bind time.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import com.zenbefen.android.R;

/**
 * The views of the permission_denied layout.
 */
public final class PermissionDeniedBinding implements ViewBinding {
  /**
   * The layout's top-level view, exposed through getRoot rather than as a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleAppBarLayout appbar;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textGroupTitle;

  @NonNull
  public final TextView textBody;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textAdditionalInfo;

  @NonNull
  public final Button buttonOpenAppSettings;

  private PermissionDeniedBinding(@NonNull LinearLayout rootView, @NonNull SimpleAppBarLayout appbar, @NonNull ConstraintLayout layoutContent, @NonNull TextView textTitle, @NonNull TextView textGroupTitle, @NonNull TextView textBody, @NonNull TextView textMessage, @NonNull TextView textAdditionalInfo, @NonNull Button buttonOpenAppSettings) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.layoutContent = layoutContent;
    this.textTitle = textTitle;
    this.textGroupTitle = textGroupTitle;
    this.textBody = textBody;
    this.textMessage = textMessage;
    this.textAdditionalInfo = textAdditionalInfo;
    this.buttonOpenAppSettings = buttonOpenAppSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDeniedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDeniedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching; parent only shapes the layout params, and addView
    // below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.permission_denied, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDeniedBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup under way, so when a lookup fails the break leaves it
    // pointing at the missing view.
    int id;
    // The labelled block is left either by the return, with all views found, or by a break to the
    // throw below. For example, if appbar and layout_content are found but text_title is not, id
    // is R.id.text_title at the break and the message names that resource.
    missingId: {
      id = R.id.appbar;
      SimpleAppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.layout_content;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_group_title;
      TextView textGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (textGroupTitle == null) {
        break missingId;
      }

      id = R.id.text_body;
      TextView textBody = ViewBindings.findChildViewById(rootView, id);
      if (textBody == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_additional_info;
      TextView textAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (textAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.button_open_app_settings;
      Button buttonOpenAppSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenAppSettings == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root type throws
      // ClassCastException.
      return new PermissionDeniedBinding((LinearLayout) rootView, appbar, layoutContent, textTitle, textGroupTitle, textBody, textMessage, textAdditionalInfo, buttonOpenAppSettings);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

