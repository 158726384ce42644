/*
 * Shows one of three kinds of image and then chooses how to place it. A single character or a
 * recognised icon name becomes a themed icon tinted for day or night, and a name with a bundled
 * drawable uses that resource. Anything else is fetched through the server URL with Coil. After
 * each load updateScaleType centres fit-scaled, vector and wrapped animated images. All others are
 * translated by a matrix so they sit vertically centred against the end edge. Because that matrix
 * needs both view and drawable sizes, it is recomputed on layout changes, and pending Coil
 * requests are cancelled on each new setImage and on detach.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.res3.ThemeAttrs
import colors.resolveColor
import images.ImageDownloader
import app.util2.DeviceUtils
import coil.dispose
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.theme.material.isNightMode
import cc.zenbefen.theme.utils.IconNameChecker
import cc.zenbefen.theme.utils.ThemeIcons

class CenterEndImageView : CenterEndImageBase {
    lateinit var serverData: ServerData

    private val matrixBuffer = Matrix()

    private var imageScaling: ImageScaling? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun loadIcon(iconName: String) {
        val configuration = resources.configuration
        // The tint colour is resolved from the day or night theme attribute, depending on the
        // current configuration.
        if (configuration.isNightMode()) {
            setZenbefenImageWithColor(
                iconSpec = ThemeIcons.IconSpec.parse(iconName),
                color = resolveColor(ThemeAttrs.iconColorNight)
            )
        } else {
            setZenbefenImageWithColor(
                iconSpec = ThemeIcons.IconSpec.parse(iconName),
                color = resolveColor(ThemeAttrs.iconColorDay)
            )
        }
    }

    private fun updateScaleType() {
        val drawable = this.drawable
        // Nothing is drawn, so there is no size to place.
        if (drawable == null) {
            return
        }
        // fit scaling is always centered
        if (imageScaling == ImageScaling.FIT) {
            scaleType = ImageView.ScaleType.FIT_CENTER
            return
        }

        // vector drawables and animated drawables wrapped in a ScaleDrawable are centered
        if (drawable is VectorDrawableCompat) {
            scaleType = ImageView.ScaleType.FIT_CENTER
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (drawable is ScaleDrawable) {
                if (drawable.drawable is AnimatedImageDrawable) {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    return
                }
            }
        }

        // in all other cases center vertically with a matrix, shifted to the end unless isRtl
        val viewWidth = width
        val viewHeight = height
        // Before the first layout the size is zero. onLayout calls this again once real bounds
        // exist.
        if (viewWidth == 0 || viewHeight == 0) {
            return
        }

        scaleType = ImageView.ScaleType.MATRIX
        matrixBuffer.reset()
        // Centres vertically: a 100px-tall view with a 40px-tall image gives dy = 30, so the image
        // spans 30..70.
        val dy = (viewHeight - drawable.intrinsicHeight) / 2f
        matrixBuffer.postTranslate(0f, dy)
        if (!DeviceUtils.isRtl(context)) {
            // Shifts by the view width minus the image width: in a 200px view, a 60px-wide
            // image at 0..60 lands at 140..200, at the end edge.
            matrixBuffer.postTranslate((viewWidth - drawable.intrinsicWidth).toFloat(), 0f)
        }
        imageMatrix = matrixBuffer
    }

    fun setImage(imageUrl: String?, imageScaling: ImageScaling?) {
        // Cancels any Coil request still running for this view, so a slow earlier image cannot
        // replace the new one.
        dispose()
        // Stored before loading, because updateScaleType reads it on every path, including the
        // later Coil callback.
        this.imageScaling = imageScaling
        if (imageUrl.isNullOrEmpty()) {
            setImageBitmap(null)
        } else if (imageUrl.length == 1 || IconNameChecker.isIconName(imageUrl)) {
            loadIcon(imageUrl)
            updateScaleType()
        } else {
            val drawableRes = ImageDownloader.getInstance().getResId(imageUrl)
            // A resource id of 0 means there is no bundled drawable for this name, so the image is
            // fetched from the server.
            if (drawableRes == 0) {
                // serverData must be assigned, and must produce a URL for this name, before a
                // remote image is requested; otherwise this line throws.
                val path = serverData.getServerImageUrl(imageUrl)!!
                val loader = context.imageLoader
                val requestBuilder = ImageRequest.Builder(context)
                    .data(path)
                    .target(this)
                // Coil's fit scaling is requested only for FIT; other modes keep the loader's
                // default.
                if (imageScaling == ImageScaling.FIT) {
                    requestBuilder.scale(Scale.FIT)
                }
                requestBuilder.listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {}
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        // Recomputes the placement for the newly loaded drawable, whose size was
                        // unknown until now.
                        updateScaleType()
                    }

                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        // A failed load clears the view rather than keeping the previous image.
                        setImageBitmap(null)
                    }

                    override fun onCancel(request: ImageRequest) {}
                })
                loader.enqueue(requestBuilder.build())
            } else {
                setImageResource(drawableRes)
                updateScaleType()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels an in-flight load so it does not complete into a view that is no longer
        // attached.
        dispose()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // update scale when changed
        if (changed) {
            updateScaleType()
        }
    }
}
