/*
 * Binds the wifi_settings layout: a CoordinatorLayout root with an app bar, a ConstraintLayout
 * content area, and the TextView with id wifi_settings_text, which is stored in the field
 * imageView. It also holds the settings Button and two layouts typed only as View, waitingLayout
 * and connectedLayout. inflate creates the root detached, adds it to the parent when asked, and
 * calls bind. bind checks six ids in order and builds the binding only after all are present. The
 * class does not implement ViewBinding, so getRoot is an ordinary method returning the
 * CoordinatorLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import com.zenbefen.android.R;

/**
 * Binding of the manual-connect screen (wifi_settings): the steps to join the device's network in
 * the system settings, the button that opens them, and the waiting and connected states.
 */
public final class WifiSettingsBinding {
    private final CoordinatorLayout rootView;

    public final SimpleAppBarLayout appBar;

    public final ConstraintLayout contentLayout;

    public final TextView imageView;

    public final Button wifiSettingsButton;

    /**
     * Typed as plain View, so any view class under waiting_layout passes bind; a caller that needs
     * a specific layout type has to cast it.
     */
    public final View waitingLayout;

    /**
     * Like waitingLayout, this accepts any view class under connected_layout.
     */
    public final View connectedLayout;

    private WifiSettingsBinding(CoordinatorLayout rootView, SimpleAppBarLayout appBar,
            ConstraintLayout contentLayout, TextView imageView, Button wifiSettingsButton,
            View waitingLayout, View connectedLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.wifiSettingsButton = wifiSettingsButton;
        this.waitingLayout = waitingLayout;
        this.connectedLayout = connectedLayout;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WifiSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params for the root while false defers attaching; true with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.wifi_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WifiSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Example: if waiting_layout is missing, the app bar, content layout, text view and button
        // are found, id stays at waiting_layout, and connected_layout is never looked up.
        missingId: {
            id = R.id.app_bar;
            SimpleAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.wifi_settings_text;
            // The lookup uses wifi_settings_text and casts on assignment, so the view there must
            // be a TextView or a subclass of it.
            TextView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.wifi_settings_button;
            Button wifiSettingsButton = ViewBindings.findChildViewById(rootView, id);
            if (wifiSettingsButton == null) {
                break missingId;
            }
            id = R.id.waiting_layout;
            View waitingLayout = ViewBindings.findChildViewById(rootView, id);
            if (waitingLayout == null) {
                break missingId;
            }
            id = R.id.connected_layout;
            View connectedLayout = ViewBindings.findChildViewById(rootView, id);
            if (connectedLayout == null) {
                break missingId;
            }
            // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
            return new WifiSettingsBinding((CoordinatorLayout) rootView, appBar, contentLayout,
                    imageView, wifiSettingsButton, waitingLayout, connectedLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the missing view's full resource name from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
