/*
 * Binds the web_view layout: a ConstraintLayout root holding a SimpleAppBarLayout, a WebView, a
 * ProgressBar, and a LinearLayout navigation bar with back, forward and open-in-browser
 * ImageButtons. Both inflate overloads end in bind, which looks up the seven views in declaration
 * order and builds the binding only then, so no field of a returned instance is null. The
 * navigation bar and its three buttons are separate fields, so callers reach each button directly
 * without going through navigationBar.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import com.zenbefen.android.R;

/**
 * The views of the web_view layout.
 */
public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleAppBarLayout appbar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageButton openInBrowser;

  private WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleAppBarLayout appbar, @NonNull WebView webView, @NonNull ProgressBar progressBar, @NonNull LinearLayout navigationBar, @NonNull ImageButton backButton, @NonNull ImageButton forwardButton, @NonNull ImageButton openInBrowser) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.webView = webView;
    this.progressBar = progressBar;
    this.navigationBar = navigationBar;
    this.backButton = backButton;
    this.forwardButton = forwardButton;
    this.openInBrowser = openInBrowser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have nothing to resolve against and are
    // dropped, and the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false leaves attachment to the addView below, so a null parent is accepted only while
    // attachToParent is false.
    View root = inflater.inflate(R.layout.web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    int id;
    // All seven views must be found. Example: if forward_button is absent, the lookups from appbar
    // through back_button succeed, id is left at forward_button, and the message is the fixed text
    // followed by that button's full resource name.
    missingId: {
      id = R.id.appbar;
      SimpleAppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      // The variable is typed as android.webkit.WebView, so a subclass found under web_view also
      // satisfies it; an unrelated class throws ClassCastException on assignment.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      LinearLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.forward_button;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.open_in_browser;
      ImageButton openInBrowser = ViewBindings.findChildViewById(rootView, id);
      if (openInBrowser == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WebViewBinding((ConstraintLayout) rootView, appbar, webView, progressBar, navigationBar, backButton, forwardButton, openInBrowser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is raised as NullPointerException, not returned as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

