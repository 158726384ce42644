/*
 * Binds the video view layout by inflating its resource and looking up five required children
 * under the FrameLayout root: button, image, label, progress indicator and VideoView. bind checks
 * them in that order and throws at the first absent one, naming it through the resource name of
 * the id last tried; no partial binding is ever returned.
 */
package app.ui.videobindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.dashboard.views.video.VideoView;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import extraids.DialogLayoutIds;
import extraids.ExtraViewIds;

import androidx.viewbinding.ViewBindings;
/**
 * Holds the views of the video view layout, including a ZenbefenImageView that the player and MJPEG
 * layouts do not have.
 */
public final class VideoViewLayoutBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final ZenbefenMaterialButton button;

    @NonNull
    public final ZenbefenImageView imageView;

    @NonNull
    public final TextView label;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    @NonNull
    public final VideoView videoView;

    private VideoViewLayoutBinding(@NonNull FrameLayout root, @NonNull ZenbefenMaterialButton button, @NonNull ZenbefenImageView imageView, @NonNull TextView label, @NonNull CircularProgressIndicator progressIndicator, @NonNull VideoView videoView) {
        this.root = root;
        this.button = button;
        this.imageView = imageView;
        this.label = label;
        this.progressIndicator = progressIndicator;
        this.videoView = videoView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    public static VideoViewLayoutBinding bind(@NonNull View rootView) {
        // id tracks the current lookup so the shared failure path after the nested checks names
        // the right view; with the button and image present but the label missing, id is
        // ExtraViewIds.label and the message reports that resource.
        int id = ExtraViewIds.button;
        ZenbefenMaterialButton button = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = ExtraViewIds.image;
            ZenbefenImageView imageView = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = ExtraViewIds.label;
                TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (label != null) {
                    // The progress indicator is checked before the VideoView, so a layout missing
                    // both reports the progress id.
                    id = ExtraViewIds.progress;
                    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                    if (progressIndicator != null) {
                        id = ExtraViewIds.videoView;
                        VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
                        if (videoView != null) {
                            // Constructed only after all five views are found; the root is cast to
                            // FrameLayout, so a different root type throws ClassCastException
                            // here.
                            return new VideoViewLayoutBinding((FrameLayout) rootView, button, imageView, label, progressIndicator, videoView);
                        }
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static VideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching and is added to parent only when attachToParent
        // is true, so a true flag needs a non-null parent.
        View root = inflater.inflate(DialogLayoutIds.videoViewLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
