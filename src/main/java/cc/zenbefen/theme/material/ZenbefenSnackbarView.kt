/*
 * Custom Snackbar content view showing an icon, title, subtitle and action button from an inflated
 * binding, drawn over a themed shape background. Shape, fill and stroke come from the
 * zenbefenSnackbarStyle attribute, falling back to the ZenbefenSnackbar style. The Snackbar drives
 * animateContentIn and animateContentOut to fade the text and icon. Setters fill in text and
 * reveal the subtitle and button on demand, and setOrientation swaps between two constraint sets
 * loaded from layout resources, remembering which one is current.
 */
package cc.zenbefen.theme.material

import com.zenbefen.android.R

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.snackbar.ContentViewCallback
import app.ui.binding9.ButtonIconTextBinding
/**
 * Snackbar content view with an icon, a title, a subtitle and an action button.
 */
class ZenbefenSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.zenbefenSnackbarStyle
) : ConstraintLayout(context, attrs, defStyle), ContentViewCallback {

    /**
     * True while the default constraint set is considered applied; starting true means a first
     * setOrientation(true) reloads nothing.
     */
    private var orientationApplied: Boolean = true
    /**
     * Inflated with this view as parent, so the binding's views become direct children that the
     * constraint sets can address by id.
     */
    private val binding: ButtonIconTextBinding =
        ButtonIconTextBinding.inflate(LayoutInflater.from(context), this)

    init {
        clipToPadding = false
        setPaddingRelative(
            resources.getDimensionPixelOffset(R.dimen.snackbar_padding_start),
            resources.getDimensionPixelOffset(R.dimen.snackbar_padding_vertical),
            resources.getDimensionPixelOffset(R.dimen.snackbar_padding_end),
            resources.getDimensionPixelOffset(R.dimen.snackbar_padding_vertical),
        )

        // Uses the same default attr and style as the constructor, so a theme or explicit XML
        // attributes override ZenbefenSnackbar in the usual precedence.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ZenbefenSnackbarView, R.attr.zenbefenSnackbarStyle, R.style.ZenbefenSnackbar
        )

        // Shape appearance is resolved from the same attr and style pair, so the outline shape
        // follows the theme alongside the colors.
        val theMaterialShapeDrawable = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                context, attrs, R.attr.zenbefenSnackbarStyle, R.style.ZenbefenSnackbar
            ).build()
        )
        with(theMaterialShapeDrawable) {
            // A missing strokeWidth yields 0, so no outline is drawn; missing colors yield null
            // lists.
            strokeWidth =
                typedArray.getDimensionPixelSize(R.styleable.ZenbefenSnackbarView_strokeWidth, 0).toFloat()
            fillColor =
                typedArray.getColorStateList(R.styleable.ZenbefenSnackbarView_fillColor)
            strokeColor =
                typedArray.getColorStateList(R.styleable.ZenbefenSnackbarView_strokeColor)
        }
        background = theMaterialShapeDrawable

        // Recycled only after all three values are read, since a recycled TypedArray must not be
        // accessed again.
        typedArray.recycle()
    }

    /**
     * Icon, title and subtitle fade from 0 to 1 together under an overshoot curve; the action
     * button is not animated.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
        AnimatorSet().apply {
            interpolator = OvershootInterpolator()
            startDelay = delay.toLong()
            this.duration = duration.toLong()

            playTogether(
                ObjectAnimator.ofFloat(binding.iconView, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(binding.secondText, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(binding.firstText, View.ALPHA, 0f, 1f),
            )
        }.start()
    }

    /**
     * Single-value ofFloat animates from each view's current alpha down to 0, so an interrupted
     * fade-in still ends transparent.
     */
    override fun animateContentOut(delay: Int, duration: Int) {
        AnimatorSet().apply {
            interpolator = OvershootInterpolator()
            startDelay = delay.toLong()
            this.duration = duration.toLong()

            playTogether(
                ObjectAnimator
                    .ofFloat(binding.iconView, View.ALPHA, 0f),
                ObjectAnimator
                    .ofFloat(binding.secondText, View.ALPHA, 0f),
                ObjectAnimator
                    .ofFloat(binding.firstText, View.ALPHA, 0f),
            )
        }.start()
    }

    /**
     * Makes the button visible; until one of the two action setters runs, it keeps whatever
     * visibility the inflated layout gives it.
     */
    fun setActionButton(
        stringRes: Int,
        onClickListener: OnClickListener?
    ) {
        binding.button.apply {
            setText(stringRes)
            setOnClickListener(onClickListener)
            visibility = VISIBLE
        }
    }

    fun setActionButtonText(
        text: String,
        onClickListener: OnClickListener?
    ) {
        binding.button.apply {
            setText(text)
            setOnClickListener(onClickListener)
            visibility = VISIBLE
        }
    }

    fun setIcon(textRes: Int, colorRes: Int) {
        binding.iconView.setText(textRes)
        binding.iconView.setColor(colorRes)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the listener so the button stops referencing the caller's callback once the view
        // leaves the window.
        binding.button.setOnClickListener(null)
    }

    /**
     * True loads snackbar_constraints_default and false loads snackbar_constraints_alternate; the
     * flag skips the reload when the requested set is already in place, e.g. two calls with false
     * load the alternate set once.
     */
    internal fun setOrientation(applyReverse: Boolean) {
        if (applyReverse) {
            if (!orientationApplied) {
                ConstraintSet().apply {
                    // ConstraintSet.load reads constraints from a layout resource and applyTo
                    // applies them to children with matching ids, keeping the existing views.
                    load(this@ZenbefenSnackbarView.context, R.layout.snackbar_constraints_default)
                    applyTo(this@ZenbefenSnackbarView)
                }
                orientationApplied = true
            }
        } else {
            if (orientationApplied) {
                ConstraintSet().apply {
                    load(this@ZenbefenSnackbarView.context, R.layout.snackbar_constraints_alternate)
                    applyTo(this@ZenbefenSnackbarView)
                }
                orientationApplied = false
            }
        }
    }

    /**
     * firstText holds the subtitle and is made visible here, while setTitle writes secondText
     * without changing its visibility.
     */
    fun setSubtitle(@StringRes stringRes: Int) {
        binding.firstText.setText(stringRes)
        binding.firstText.visibility = VISIBLE
    }

    fun setTitle(@StringRes stringRes: Int) {
        binding.secondText.setText(stringRes)
    }

    fun setTitle(text: CharSequence) {
        binding.secondText.text = text
    }

    fun setSubtitle(text: CharSequence) {
        binding.firstText.text = text
        binding.firstText.visibility = VISIBLE
    }
}
