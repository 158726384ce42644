/*
 * Supplies the content view for a Material Snackbar: it inflates an icon, title, subtitle and
 * action button, paints its own shape background from styled attributes, and fades the icon and
 * text when the Snackbar calls the ContentViewCallback methods. Callers fill it through the
 * setters. The action button is visible only while a click listener is set, and the listener is
 * dropped when the view leaves the window.
 */
package cc.zenbefen.billing.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding4.MaterialButtonIconBinding
import cc.zenbefen.theme.material.consumeTouchEvents
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.snackbar.ContentViewCallback
import app.res3.DimenIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

/**
 * Custom Snackbar content view with an optional action
 */
class BillingSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ThemeAttrs.snackbarStyle
) : ConstraintLayout(context, attrs, defStyleAttr),
    ContentViewCallback {

    /**
     * Inflated into this view in init, so every setter and both animations rely on init having
     * run; the button, the icon and both text views all come from it.
     */
    private val binding: MaterialButtonIconBinding

    /**
     * Fades the icon, title and subtitle from 0 to 1 in parallel, starting after delay and lasting
     * duration milliseconds, both as passed in by the Snackbar.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
        val scaleX = ObjectAnimator.ofFloat(binding.iconView, View.ALPHA, 0f, 1f)
        val iconView = ObjectAnimator.ofFloat(binding.titleText, View.ALPHA, 0f, 1f)
        val app = ObjectAnimator.ofFloat(binding.subtitleText, View.ALPHA, 0f, 1f)

        val scaleUp = AnimatorSet().apply {
            interpolator = OvershootInterpolator()
            startDelay = delay.toLong()
            this.duration = duration.toLong()
            playTogether(scaleX, iconView, app)
        }
        scaleUp.start()
    }

    override fun animateContentOut(
        delay: Int,
        duration: Int
    ) {
        // Only the end value is given, so each view fades from whatever alpha it has now down to
        // 0; a view still partway through its fade-in starts from that partial value.
        val scaleX = ObjectAnimator.ofFloat(binding.iconView, View.ALPHA, 0f)
        val iconView = ObjectAnimator.ofFloat(binding.titleText, View.ALPHA, 0f)
        val app = ObjectAnimator.ofFloat(binding.subtitleText, View.ALPHA, 0f)

        val scaleUp = AnimatorSet().apply {
            interpolator = OvershootInterpolator()
            startDelay = delay.toLong()
            this.duration = duration.toLong()
            playTogether(scaleX, iconView, app)
        }
        scaleUp.start()
    }

    init {
        binding = MaterialButtonIconBinding.inflate(LayoutInflater.from(context), this)
        clipToPadding = false

        val resources = resources
        val paddingHorizontal = resources.getDimensionPixelOffset(DimenIds.snackbarPaddingHorizontal)
        val paddingTop = resources.getDimensionPixelOffset(DimenIds.snackbarPaddingVertical)
        val paddingBottom = resources.getDimensionPixelOffset(DimenIds.snackbarPaddingHorizontal)
        val paddingBottom2 = resources.getDimensionPixelOffset(DimenIds.snackbarPaddingVertical)
        // setPaddingRelative takes start, top, end, bottom, so start and end both get the
        // horizontal dimension and top and bottom get the vertical one, and right-to-left layouts
        // mirror it.
        setPaddingRelative(paddingHorizontal, paddingTop, paddingBottom, paddingBottom2)

        // Resolves the background attributes from the XML attrs first, then the snackbarStyle
        // theme attribute, then the defaultSnackbar style.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            Styleable.snackbarBackground,
            ThemeAttrs.snackbarStyle,
            StyleRes.defaultSnackbar
        )

        // Style Material Shape
        val shapeAppearanceModel =
            ShapeAppearanceModel.builder(context, attrs, ThemeAttrs.snackbarStyle, StyleRes.defaultSnackbar).build()
        val materialShapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
        materialShapeDrawable.strokeWidth =
            typedArray.getDimensionPixelSize(Styleable.snackbarBackgroundStrokeWidth, 0).toFloat()
        // getColorStateList returns null when none of the attrs, the theme style or the default
        // style defines the attribute.
        materialShapeDrawable.fillColor = typedArray.getColorStateList(Styleable.snackbarBackgroundFillColor)
        materialShapeDrawable.strokeColor = typedArray.getColorStateList(Styleable.snackbarBackgroundStrokeColor)
        background = materialShapeDrawable

        // Recycled only after every read above, because reading from it after this call is not
        // allowed.
        typedArray.recycle()

        consumeTouchEvents()
    }

    fun setTextAndColor(
        resId: Int,
        resColor: Int
    ) {
        binding.iconView.setText(resId)
        binding.iconView.setColor(resColor)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the listener so the detached view holds no reference to it. The button keeps its
        // visibility, so after reattaching it does nothing until setAction is called again.
        binding.button.setOnClickListener(null)
    }

    fun setAction(onClickListener: OnClickListener?) {
        binding.button.setOnClickListener(onClickListener)
        // A null listener both clears the click handler and hides the button with GONE, so it
        // takes no space in the layout.
        binding.button.visibility = if (onClickListener != null) View.VISIBLE else GONE
    }

    /**
     * Subtitle text goes to binding.subtitleText. Nothing in this class hides that view again once it is
     * shown.
     */
    fun setSubtitle(resId: Int) {
        binding.subtitleText.setText(resId)
        binding.subtitleText.visibility = View.VISIBLE
    }

    fun setTitle(resId: Int) {
        binding.titleText.setText(resId)
    }

    fun setTitle(title: CharSequence) {
        binding.titleText.text = title
    }

    fun setSubtitle(subtitle: CharSequence) {
        binding.subtitleText.text = subtitle
        binding.subtitleText.visibility = View.VISIBLE
    }


}
