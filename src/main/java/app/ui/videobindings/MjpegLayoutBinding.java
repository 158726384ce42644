/*
 * Binds the MJPEG video layout: inflate creates the view tree from its layout resource, and bind
 * looks up the button, label, MJPEG view and progress indicator under the FrameLayout root. bind
 * checks the views in a fixed order and stops at the first one absent, so the exception names only
 * that view even if later ones are missing too.
 */
package app.ui.videobindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.theme.material.ZenbefenMaterialButton;

import com.zenbefen.android.video.widget.mjpeg.MjpegView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import extraids.DialogLayoutIds;
import extraids.ExtraViewIds;

import androidx.viewbinding.ViewBindings;
public final class MjpegLayoutBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final ZenbefenMaterialButton button;

    @NonNull
    public final TextView label;

    @NonNull
    public final MjpegView mjpegView;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    private MjpegLayoutBinding(@NonNull FrameLayout root, @NonNull ZenbefenMaterialButton button, @NonNull TextView label, @NonNull MjpegView mjpegView, @NonNull CircularProgressIndicator progressIndicator) {
        this.root = root;
        this.button = button;
        this.label = label;
        this.mjpegView = mjpegView;
        this.progressIndicator = progressIndicator;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    public static MjpegLayoutBinding bind(@NonNull View rootView) {
        // id always holds the resource currently being looked up, so when a lookup fails the
        // shared code after the nested checks reports exactly that id; for example, if the label
        // is missing, id is ExtraViewIds.label and the message names it.
        int id = ExtraViewIds.button;
        ZenbefenMaterialButton button = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = ExtraViewIds.label;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label != null) {
                id = ExtraViewIds.mjpegView;
                MjpegView mjpegView = (MjpegView) ViewBindings.findChildViewById(rootView, id);
                if (mjpegView != null) {
                    id = ExtraViewIds.progress;
                    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                    if (progressIndicator != null) {
                        // Reached only when all four views are found; the root must be a
                        // FrameLayout or this cast throws ClassCastException.
                        return new MjpegLayoutBinding((FrameLayout) rootView, button, label, mjpegView, progressIndicator);
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MjpegLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MjpegLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added to parent afterwards only when attachToParent is true,
        // which then requires a non-null parent.
        View root = inflater.inflate(DialogLayoutIds.mjpegLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
