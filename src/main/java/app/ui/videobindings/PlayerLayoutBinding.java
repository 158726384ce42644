/*
 * Binds the player layout: inflate builds the view tree from its resource, and bind locates the
 * button, label, media3 PlayerView and progress indicator beneath the FrameLayout root and keeps
 * them as final fields. The lookups run in a fixed order and the first absent view ends the
 * search, so the thrown message names that one view only.
 */
package app.ui.videobindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import cc.zenbefen.theme.material.ZenbefenMaterialButton;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import extraids.DialogLayoutIds;
import extraids.ExtraViewIds;

import androidx.viewbinding.ViewBindings;
public final class PlayerLayoutBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final ZenbefenMaterialButton button;

    @NonNull
    public final TextView label;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    private PlayerLayoutBinding(@NonNull FrameLayout root, @NonNull ZenbefenMaterialButton button, @NonNull TextView label, @NonNull PlayerView playerView, @NonNull CircularProgressIndicator progressIndicator) {
        this.root = root;
        this.button = button;
        this.label = label;
        this.playerView = playerView;
        this.progressIndicator = progressIndicator;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    public static PlayerLayoutBinding bind(@NonNull View rootView) {
        // Each step overwrites id before its lookup, so after a failed check id still names the
        // missing view; if playerView is absent, id equals ExtraViewIds.playerView when the
        // message is built.
        int id = ExtraViewIds.button;
        ZenbefenMaterialButton button = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = ExtraViewIds.label;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label != null) {
                id = ExtraViewIds.playerView;
                PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
                if (playerView != null) {
                    id = ExtraViewIds.progress;
                    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                    if (progressIndicator != null) {
                        // Only reached once all four lookups succeed; the root must be a
                        // FrameLayout or the cast throws ClassCastException.
                        return new PlayerLayoutBinding((FrameLayout) rootView, button, label, playerView, progressIndicator);
                    }
                }
            }
        }

        // getResourceName turns the numeric id into its resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself; the root joins parent only when attachToParent is
        // true.
        View root = inflater.inflate(DialogLayoutIds.playerLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
