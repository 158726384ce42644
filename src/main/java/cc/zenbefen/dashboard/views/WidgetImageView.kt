/*
 * Shows a widget image taken from either a theme icon name or a URL, with optional alpha, uniform
 * scale and rotation applied through an image matrix. The setters store the settings and call
 * loadImage. Icon names resolve at once to a drawable, while other URLs are enqueued on Coil's
 * shared loader, whose listener sets the drawable and then applies the matrix. computeImageMatrix
 * is the one place the matrix is built, and onLayout rebuilds it or reloads when the bounds
 * change.
 */
package cc.zenbefen.dashboard.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.theme.utils.IconNameChecker
import cc.zenbefen.theme.utils.ThemeIcons
import coil.ImageLoader
import coil.dispose
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale

/**
 * Shows either a theme icon or an image loaded by URL through [ImageLoader],
 * with optional alpha, scale and rotation.
 */
open class WidgetImageView : AppCompatImageView {

    /**
     * Last non-empty source given to a setter; onLayout reloads from it, and it returns to null on
     * reset or a failed load.
     */
    var imageUrl: String? = null
        private set
    /**
     * Inside this class these names refer to the private fields, not View's alpha and rotation;
     * alpha is a 0..1 fraction and rotation is in degrees.
     */
    private var alpha = 1f
    private var scale = 1f
    private var rotation = 0f
    private val imageMatrix: Matrix = Matrix()
    private val drawableRect = RectF()
    private val viewRect = RectF()
    private var scaling: ImageScaling = ImageScaling.FIT

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
    }

    /**
     * Runs only on a bounds change: icons just get their matrix rebuilt for the new size, while
     * URL images are requested again.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            if (IconNameChecker.isIconName(imageUrl)) {
                computeImageMatrix(right - left, bottom - top)
            } else {
                imageUrl?.let { loadImage(it) }
            }
        }
    }

    private fun loadImage(url: String) {
        if (IconNameChecker.isIconName(url)) {
            dispose()
            val spec = ThemeIcons.IconSpec.parse(url)
            val drawable = ThemeIcons.getDrawable(context, spec)
            setImageDrawable(drawable)
            applyTransform()
        } else {
            val loadUrl = if (url.startsWith("assets")) {
                url.replace("assets://", "file:///android_asset/")
            } else {
                url
            }
            setAlpha(alpha)
            context.imageLoader
                .enqueue(
                    ImageRequest.Builder(context)
                        .data(loadUrl)
                        .memoryCacheKey(loadUrl)
                        .diskCacheKey(loadUrl)
                        .target(this)
                        .scale(if (scaling == ImageScaling.FIT) Scale.FIT else Scale.FILL)
                        .listener(object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) {
                            }

                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                                setImageDrawable(result.drawable)
                                applyTransformIfNeeded()
                            }

                            // On failure the image is cleared and all state reset, so imageUrl
                            // becomes null and onLayout will not retry.
                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                setImageBitmap(null)
                                resetState()
                            }
                        })
                        .build()
                )
        }
    }

    /**
     * With no rotation and scale 1, the scaleType chosen by the setters already positions the
     * image, so the matrix is skipped.
     */
    private fun applyTransformIfNeeded() {
        if (rotation != 0f || scale != 1f) {
            applyTransform()
        }
    }

    /**
     * Measured size is 0 before the first measure, in which case computeImageMatrix returns
     * without changing anything.
     */
    private fun applyTransform() {
        computeImageMatrix(measuredWidth, measuredHeight)
    }

    /**
     * Maps a source rectangle of the drawable onto the view with CENTER fit, then rotates and
     * scales about the view centre. For FIT the source is the whole drawable; otherwise it is a
     * centred region with the view's aspect ratio, giving a crop. Example: a 400x200 drawable in a
     * 100x100 view gives ratios 4 and 2, min 2, a 200x200 region, dx 100, dy 0.
     */
    private fun computeImageMatrix(width: Int, height: Int) {
        if (width == 0 || height == 0) return
        val drawable = drawable ?: return
        imageMatrix.reset()

        // fall back to the bounds when the drawable has no intrinsic size
        var drawableWidth: Int = drawable.intrinsicWidth
        if (drawableWidth <= 0) {
            drawableWidth = drawable.bounds.width()
        }
        var drawableHeight: Int = drawable.intrinsicHeight
        if (drawableHeight <= 0) {
            drawableHeight = drawable.bounds.height()
        }

        viewRect[0f, 0f, width.toFloat()] = height.toFloat()
        if (scaling == ImageScaling.FIT) {
            drawableRect[0f, 0f, drawableWidth.toFloat()] = drawableHeight.toFloat()
        } else {
            var scaleX: Float
            var scaleY: Float
            if (drawableWidth >= width && drawableHeight >= height) {
                scaleX = 1f * drawableWidth / width
                scaleY = 1f * drawableHeight / height
                val scale = scaleY.coerceAtMost(scaleX)
                scaleX = width * scale
                scaleY = height * scale
            } else {
                scaleX = 1f * width / drawableWidth
                scaleY = 1f * height / drawableHeight
                val scale = scaleY.coerceAtLeast(scaleX)
                scaleX = width / scale
                scaleY = height / scale
            }
            // Center the content
            val dx = (drawableWidth - scaleX) / 2
            val dy = (drawableHeight - scaleY) / 2
            drawableRect[dx, dy, dx + scaleX] = dy + scaleY
        }
        imageMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER)
        // Post-applied, so rotation and scale act on the already fitted image around the view
        // centre.
        imageMatrix.postRotate(
            rotation,
            (width / 2).toFloat(),
            (height / 2).toFloat()
        )
        imageMatrix.postScale(
            scale,
            scale,
            (width / 2).toFloat(),
            (height / 2).toFloat()
        )
        setAlpha(alpha)
        setImageMatrix(imageMatrix)
    }

    /**
     * Cancels any pending request and restores default transform values; scaling, scaleType and
     * the current drawable are left alone.
     */
    fun resetState() {
        dispose()
        imageUrl = null
        alpha = 1f
        scale = 1f
        rotation = 0f
        imageMatrix.reset()
    }

    fun setImage(imageUrl: String?, scaling: ImageScaling) {
        if (!imageUrl.isNullOrEmpty()) {
            scaleType =
                if (scaling == ImageScaling.FIT) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            this.scaling = scaling
            alpha = 1f
            scale = 1f
            rotation = 0f
            this.imageUrl = imageUrl
            loadImage(imageUrl)
        } else {
            setImageBitmap(null)
            resetState()
        }
    }

    /**
     * Percent inputs are converted and clamped: alpha 50 becomes 0.5, scale 150 becomes 1.0, and
     * rotation 400 becomes 360. MATRIX scaleType is used only when scale or rotation is not
     * neutral.
     */
    fun setImageWithTransform(
        imageUrl: String?,
        scaling: ImageScaling,
        alpha: Int,
        scale: Int,
        rotation: Int,
    ) {
        if (!imageUrl.isNullOrEmpty()) {
            this.scaling = scaling
            this.alpha = (alpha / 100f).coerceIn(0f, 1f)
            this.scale = (scale / 100f).coerceIn(0f, 1f)
            this.rotation = rotation.coerceIn(0, 360).toFloat()
            val needTransform = this.scale != 1f || this.rotation != 0f
            scaleType = if (needTransform) {
                ImageView.ScaleType.MATRIX
            } else {
                if (scaling == ImageScaling.FIT) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            }
            this.imageUrl = imageUrl
            loadImage(imageUrl)
        } else {
            setImageBitmap(null)
            resetState()
        }
    }
}
