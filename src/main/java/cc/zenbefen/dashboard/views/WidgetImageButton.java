/*
 * Shows an image-button widget's picture and turns touches into selection changes for one
 * listener. In push mode onTouchEvent consumes the whole gesture: down selects and reports true,
 * up or cancel deselects and reports false, and no click is performed. Otherwise touches take the
 * view's default path, and in toggle mode a click through performClick() flips the state and
 * reports it. setSwitchState() and reset() change the state without reporting it.
 */
package cc.zenbefen.dashboard.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import cc.zenbefen.model.core.widget.displays.image.ImageScaling;
import coil.Coil;
import coil.request.ImageRequest;
import coil.size.Scale;

/**
 * The image of an image-button widget. In push mode it is selected while pressed and reports both
 * the press and the release; otherwise each click flips the selected state and reports it. The
 * image follows the URL that the adapter sets for the current state.
 */
public class WidgetImageButton extends AppCompatImageView {

    public interface OnSelectedChangedListener {
        void onSelectedChanged(WidgetImageButton button, boolean isSelected);
    }

    private OnSelectedChangedListener selectedChangedListener;
    /**
     * Push mode is the default, so a new button is momentary until the adapter turns it off.
     */
    private boolean pushMode = true;
    /**
     * The URL last requested, compared in setImage() to skip a repeat load; null when no image is
     * set.
     */
    private String imageUrl;

    public WidgetImageButton(Context context) {
        super(context);
    }

    public WidgetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedChangedListener(OnSelectedChangedListener listener) {
        this.selectedChangedListener = listener;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    /**
     * Sets the switch state from the stream value without reporting it.
     */
    public void setSwitchState(boolean on) {
        setSelected(on);
    }

    public void setImage(Uri uri, ImageScaling scaling) {
        // A null Uri becomes a null URL, which the other overload treats as clearing the image.
        setImage(uri == null ? null : uri.toString(), scaling);
    }

    public void setImage(String url, ImageScaling scaling) {
        // Set before the early returns so a scaling change applies even when the image is not
        // reloaded. FILL crops to fill, and any other value, null included, fits inside.
        setScaleType(scaling == ImageScaling.FILL ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (url == null || url.isEmpty()) {
            imageUrl = null;
            setImageDrawable(null);
            return;
        }
        // Skipped only if the same URL is already drawn; while the earlier load has shown nothing
        // yet, the request is sent again.
        if (url.equals(imageUrl) && getDrawable() != null) {
            return;
        }
        imageUrl = url;
        String data = url.startsWith("assets://") ? url.replace("assets://", "file:///android_asset/") : url;
        Coil.imageLoader(getContext()).enqueue(new ImageRequest.Builder(getContext())
                .data(data)
                .scale(scaling == ImageScaling.FILL ? Scale.FILL : Scale.FIT)
                .target(this)
                .build());
    }

    /**
     * Clears the image and the state before the view is bound to another widget.
     */
    public void reset() {
        imageUrl = null;
        setImageDrawable(null);
        setSelected(false);
        setPressed(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !pushMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                changeSelected(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                changeSelected(false);
                return true;
            default:
                // Moves are consumed too, keeping the gesture with this view until it ends.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!pushMode && isEnabled()) {
            changeSelected(!isSelected());
            return true;
        }
        return handled;
    }

    private void changeSelected(boolean selected) {
        setSelected(selected);
        if (selectedChangedListener != null) {
            selectedChangedListener.onSelectedChanged(this, selected);
        }
    }
}
