/*
 * Shows a widget image from a URL or a bundled icon, either with the platform's fit or crop scale
 * types or through a custom matrix that adds alpha, rotation and scale. setImage and
 * setImageWithTransform store the settings and then call loadImage. loadImage sets bundled icons
 * directly and sends other URLs through ImageLoader with loadCallback. updateMatrix reads the
 * stored scaling, scale, rotation and alpha after a successful load and on every layout size
 * change, so those fields must be set before loading. reset and onDetachedFromWindow both call b
 * on the Picasso instance for this view.
 */
package cc.zenbefen.dashboard.views.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.model.widget.displays.image.ImageScaling;
import com.zenbefen.android.utils.icons.IconUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import util.ImageLoader;
import util.StringUtils;

public class ImageWidgetView extends AppCompatImageView {

    /**
     * Reused by every updateMatrix call, which resets the matrix before each use so no state
     * carries over between layouts.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF srcRect = new RectF();
    private final RectF dstRect = new RectF();

    private String imageUrl;
    /**
     * Alpha and scale are fractions from 0 to 1, and rotation is in degrees from 0 to 360, as
     * clamped in setImageWithTransform; updateMatrix applies all three.
     */
    private float alpha;
    private ImageScaling scaling;
    private float scale;
    private float rotation;

    /**
     * The matrix is recomputed only when the load finished in MATRIX mode, because FIT_CENTER and
     * CENTER_CROP position the image without it. On failure the view is emptied and its transform
     * fields return to defaults.
     */
    private final Callback loadCallback = new Callback() {
        @Override
        public void onSuccess() {
            if (getScaleType() == ScaleType.MATRIX) {
                updateMatrix();
            }
        }

        @Override
        public void onError(Exception e) {
            setImageBitmap(null);
            reset();
        }
    };

    public ImageWidgetView(Context context) {
        super(context);
        scaling = ImageScaling.FIT;
        alpha = 1f;
        rotation = 0f;
        scale = 1f;
    }

    public ImageWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaling = ImageScaling.FIT;
        alpha = 1f;
        rotation = 0f;
        scale = 1f;
    }

    /**
     * fade is false for transformed images; in that case i is called on the request before into
     * starts the load.
     */
    private void loadImage(String imageUrl, boolean fade) {
        // URLs starting with "zenbefen" name bundled icons, so they are set at once instead of going
        // through the network loader.
        if (imageUrl.startsWith("zenbefen") || imageUrl.startsWith("zenbefen_pair")) {
            Picasso.get().b(this);
            Drawable drawable = IconUtils.getDrawable(getContext(), IconUtils.IconType.fromUrl(imageUrl));
            setImageDrawable(drawable);
            updateMatrix();
        } else {
            if (imageUrl.startsWith("assets")) {
                imageUrl = imageUrl.replace("assets://", "file:///android_asset/");
            }

            RequestCreator requestCreator = ImageLoader.load(getContext(), imageUrl)
                                                    .h();
            if (!fade) {
                requestCreator.i();
            }

            requestCreator.into(this, loadCallback);
        }
    }

    /**
     * Clears the stored URL, restores the transform defaults and empties the matrix, but leaves
     * the drawable and scale type alone. For that reason, callers that clear the view call
     * setImageBitmap(null) first.
     */
    public void reset() {
        Picasso.get().b(this);
        imageUrl = null;
        alpha = 1f;
        scale = 1f;
        rotation = 0f;
        imageMatrix.reset();
    }

    /**
     * An empty URL clears the view. Otherwise FIT maps to FIT_CENTER and any other value maps to
     * CENTER_CROP. The transform fields are reset so that a later layout-driven updateMatrix uses
     * neutral values, and the image loads with fade on.
     */
    public void setImage(String url, ImageScaling scaling) {
        if (StringUtils.isEmpty(url)) {
            setImageBitmap(null);
            reset();
            return;
        }

        setScaleType(scaling == ImageScaling.FIT ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);

        this.scaling = scaling;
        this.alpha = 1f;
        this.scale = 1f;
        this.rotation = 0f;
        setAlpha(this.alpha);

        imageUrl = url;
        loadImage(this.imageUrl, true);
    }

    /**
     * alpha and scale are percentages and rotation is in degrees, each clamped: alpha 50 gives
     * 0.5, scale 150 gives 1, rotation -30 gives 0 and rotation 400 gives 360. MATRIX scale type
     * hands positioning over to updateMatrix.
     */
    public void setImageWithTransform(String url, ImageScaling scaling, int alpha, int scale, int rotation) {
        if (StringUtils.isEmpty(url)) {
            setImageBitmap(null);
            reset();
            return;
        }

        setScaleType(ScaleType.MATRIX);

        this.scaling = scaling;
        this.alpha = Math.max(Math.min(alpha / 100f, 1f), 0f);
        this.scale = Math.max(Math.min(scale / 100f, 1f), 0f);
        this.rotation = Math.max(Math.min(rotation, 360), 0);

        imageUrl = url;
        loadImage(this.imageUrl, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a size change needs a new matrix, because the matrix maps onto the view's width and
        // height.
        if (changed) {
            updateMatrix();
        }
    }

    /**
     * Maps a source rectangle of the drawable onto the whole view, then rotates and shrinks the
     * result about the view centre. Returns early before layout or while no drawable is set; the
     * load callback or the next layout runs it again.
     */
    private void updateMatrix() {
        int dwidth = getWidth();
        int dheight = getHeight();

        if (dwidth == 0 || dheight == 0) {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // Reset previous state
        imageMatrix.reset();

        int iwidth = drawable.getIntrinsicWidth();
        int iheight = drawable.getIntrinsicHeight();

        dstRect.set(0, 0, dwidth, dheight);
        // FIT uses the whole image, and ScaleToFit.CENTER keeps its aspect ratio while centring
        // it.
        if (scaling == ImageScaling.FIT) {
            srcRect.set(0, 0, iwidth, iheight);
        } else {
            // Scale
            float newDwidth;
            float newDheight;
            // Crop picks a centred source region with the view's aspect ratio. For a 100x50 image
            // in a 200x200 view, sc = max(4, 2) = 4, giving a 50x50 region at left 25, top 0. For
            // a 400x300 image, sc = min(1.5, 2) = 1.5, giving a 300x300 region at left 50, top 0.
            if (iwidth < dwidth || iheight < dheight) {
                float sc = Math.max(dheight * 1.0f / iheight, dwidth * 1.0f / iwidth);
                newDwidth = dwidth / sc;
                newDheight = dheight / sc;
            } else {
                float sc = Math.min(iheight * 1.0f / dheight, iwidth * 1.0f / dwidth);
                newDwidth = dwidth * sc;
                newDheight = dheight * sc;
            }
            // Find draw area
            float left = (iwidth - newDwidth) / 2f;
            float top = (iheight - newDheight) / 2f;
            srcRect.set(left, top, left + newDwidth, top + newDheight);
        }

        imageMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

        int centerX = dwidth / 2;
        int centerY = dheight / 2;

        // Rotation comes before scale, and both pivot on the view centre; because scale is at most
        // 1, the image can only shrink.
        imageMatrix.postRotate(rotation, centerX, centerY);
        imageMatrix.postScale(scale, scale, centerX, centerY);

        setImageMatrix(imageMatrix);
        setAlpha(alpha);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Calls b for this view on leaving the window, as reset does.
        Picasso.get().b(this);
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
