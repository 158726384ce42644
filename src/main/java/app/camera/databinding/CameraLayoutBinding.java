/*
 * Binds the camera layout, a FrameLayout root around a PreviewView, taking the layout and view ids
 * from the resources holders rather than R.
 */
package app.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBindings;

import resources.IdResources;
import resources.LayoutResources;

/**
 * Binding of the camera screen (camera_layout): the preview the barcode analyzer reads from.
 */
public final class CameraLayoutBinding {
    private final FrameLayout rootView;

    public final PreviewView previewView;

    private CameraLayoutBinding(FrameLayout rootView, PreviewView previewView) {
        this.rootView = rootView;
        this.previewView = previewView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent only supplies layout params; with attachToParent true,
        // addView needs a non-null parent.
        View root = inflater.inflate(LayoutResources.cameraLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraLayoutBinding bind(@NonNull View rootView) {
        int id = IdResources.previewView;
        // If the preview id is absent, getResourceName turns it into a readable name for the
        // exception message.
        PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
        if (previewView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new CameraLayoutBinding((FrameLayout) rootView, previewView);
    }
}
