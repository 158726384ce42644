/*
 * A Material text view that adds icon-font icons in the start and end compound-drawable slots,
 * HTML text from an XML attribute, optional routing of text through a MultiLineTextHelper, and
 * text and icon colors that follow light or dark mode. Construction runs initAttributes, which
 * reads the XML attributes and places any start and end icons. A start icon takes its color from
 * the stored dual icon colors first, then its own color list, then the shared list, which falls
 * back to the text colors. Colors stored by the dual setters are reapplied in
 * onConfigurationChanged; the theme-dependant setters store nothing.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import cc.zenbefen.theme.utils.IconFontDrawable
import app.res3.Styleable
import com.google.android.material.textview.MaterialTextView
import app.util2.ColorHelper
import app.util2.DeviceUtils

open class ZenbefenMaterialTextView : MaterialTextView, MultiLineTextHelper.MultiLineTextCallback {
    private var textHelper: MultiLineTextHelper? = null
    private var iconColorStateList: ColorStateList? = null
    /**
     * Per-slot lists take precedence over iconColorStateList, and null means that list is used
     * instead.
     */
    private var startIconColorStateList: ColorStateList? = null
    private var endIconColorStateList: ColorStateList? = null
    /**
     * The dual pairs stay null until setDualTextColors or setDualIconColors runs. Both halves of a
     * pair must be set before anything is reapplied.
     */
    private var lightTextColor: Int? = null
    private var darkTextColor: Int? = null
    private var lightIconColor: Int? = null
    private var darkIconColor: Int? = null
    /**
     * Set from XML in initAttributes. While the MaterialTextView constructor runs, this
     * initializer has not run yet, so the flag reads false and text set by the superclass goes
     * straight to super.setText.
     */
    private var multiLineEnabled = true

    private val multiLineTextHelper: MultiLineTextHelper
        get() {
            if (textHelper == null) {
                textHelper = MultiLineTextHelper(this)
            }
            return textHelper!!
        }

    /**
     * Reaches MaterialTextView.setText without going back through the setText override below.
     */
    override fun setTextInner(text: CharSequence?, type: BufferType) {
        super.setText(text, type)
    }

    /**
     * The one- and two-argument constructors delegate down to the three-argument one, so every
     * constructor path calls initAttributes exactly once.
     */
    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs)
    }

    /**
     * Called from the constructors after super returns, so an override runs before its own class's
     * property initializers and must not depend on them.
     */
    protected open fun initAttributes(context: Context, attrs: AttributeSet?) {
        var startIcon: String? = null
        var endIcon: String? = null
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, Styleable.textViewAttrs)
            val textId = typedArray.getResourceId(Styleable.textViewHtmlText, 0)
            // HTML text is set before the multiLine attribute is read below, so it is routed with
            // multiLineEnabled still true.
            if (textId != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setText(
                        Html.fromHtml(
                            context.getString(textId),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    )
                } else {
                    @Suppress("DEPRECATION")
                    setText(Html.fromHtml(context.getString(textId)))
                }
            }
            multiLineEnabled = typedArray.getBoolean(Styleable.textViewMultiLine, true)
            iconColorStateList = typedArray.getColorStateList(Styleable.textViewIconTint)
            startIcon = typedArray.getString(Styleable.textViewStartIcon)
            endIcon = typedArray.getString(Styleable.textViewEndIcon)
            // The TypedArray must not be read after recycle. The icon strings are copied out first
            // and applied afterwards.
            typedArray.recycle()
        }
        // The fallback holds the text color list as it is now, so a later setTextColor does not
        // change it.
        if (iconColorStateList == null) {
            iconColorStateList = textColors
        }
        // The start icon is placed before the end icon, and each call keeps the drawables in the
        // other slots.
        if (startIcon != null) {
            setStartIcon(startIcon)
        }
        if (endIcon != null) {
            setEndIcon(endIcon)
        }
    }

    /**
     * These setters only store the list; icons already shown keep their color until the next
     * setStartIcon or setEndIcon.
     */
    fun setStartIconColorStateList(colorStateList: ColorStateList?) {
        startIconColorStateList = colorStateList
    }

    fun setEndIconColorStateList(colorStateList: ColorStateList?) {
        endIconColorStateList = colorStateList
    }

    fun setIconColorStateList(colorStateList: ColorStateList?) {
        iconColorStateList = colorStateList
    }

    fun removeStartIcon() {
        // compoundDrawablesRelative is ordered start, top, end, bottom, and only the start slot is
        // cleared.
        val startIconAndEnd = compoundDrawablesRelative
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, startIconAndEnd[1], startIconAndEnd[2], startIconAndEnd[3]
        )
    }

    /**
     * Set start icon
     *
     * @param startIcon start icon
     */
    fun setStartIcon(startIcon: String?) {
        // Null or empty removes the icon. Otherwise a drawable is built at the current text size
        // and replaces only the start slot.
        if (startIcon == null || startIcon.isEmpty()) {
            removeStartIcon()
        } else {
            val startIconAndEnd = compoundDrawablesRelative
            val top = startIconAndEnd[1]
            val end = startIconAndEnd[2]
            val bottom = startIconAndEnd[3]

            val iconFontDrawableBuilder: IconFontDrawable.Builder =
                iconBuilderSized(this, startIcon, textSize.toInt())
            val colorStateList: ColorStateList?
            if (lightIconColor != null && darkIconColor != null) {
                if (isNightMode(resources.configuration)) {
                    colorStateList = ColorStateList.valueOf(lightIconColor!!)
                } else {
                    colorStateList = ColorStateList.valueOf(darkIconColor!!)
                }
            } else {
                colorStateList = startIconColorStateList ?: iconColorStateList
            }
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                iconFontDrawableBuilder.setColorStateList(colorStateList).build(), top, end, bottom
            )
        }
    }

    fun setStartIcon(@StringRes startIconRes: Int) {
        setStartIcon(resources.getString(startIconRes))
    }

    /**
     * Plain drawable with no tint. applyIconTint later skips it because it is not an
     * IconFontDrawable.
     */
    fun setStartDrawable(@DrawableRes drawableRes: Int) {
        val startIconAndEnd = compoundDrawablesRelative
        val top = startIconAndEnd[1]
        val end = startIconAndEnd[2]
        val bottom = startIconAndEnd[3]
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(context, drawableRes), top, end, bottom
        )
    }

    fun setEndIcon(endIcon: String?) {
        // top holds slot 0 and startIcon holds slot 1, and both go back into those same positions,
        // so only the end slot changes.
        val startIconAndEnd = compoundDrawablesRelative
        val top = startIconAndEnd[0]
        val startIcon = startIconAndEnd[1]
        val bottom = startIconAndEnd[3]

        // Only null removes the end icon. An empty string, unlike in setStartIcon, is passed to
        // the icon builder.
        if (endIcon == null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(top, startIcon, null, bottom)
        } else {
            val iconFontDrawableBuilder =
                iconBuilderSized(
                    this,
                    endIcon,
                    textSize.toInt()
                )
            // The end slot never consults the dual icon colors. It uses its own list, or the
            // shared list when that is null.
            var colorStateList =  endIconColorStateList
            if (colorStateList == null) {
                colorStateList = iconColorStateList
            }
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                top, startIcon, iconFontDrawableBuilder.setColorStateList(colorStateList).build(), bottom
            )
        }
    }

    fun setEndIcon(@StringRes endIconRes: Int?) {
        if (endIconRes == null) {
            // The cast selects the String overload; without it, a bare null would not pick that
            // overload.
            setEndIcon(null as String?)
        } else {
            setEndIcon(resources.getString(endIconRes))
        }
    }

    /**
     * Sets a text color adapted to the current light or dark mode.
     *
     * @param color Given text color.
     */
    fun setThemeDependantTextColor(color: Int) {
        // Night mode lifts very light colors 80% toward white, day mode pulls dark or transparent
        // colors 70% toward black, and other colors pass as given. blendARGB weights the second
        // color by the ratio, so if isVeryLightColor accepts 0xFFCCCCCC, each channel becomes
        // 204*0.2 + 255*0.8 = 244.8, stored as 0xF4. Nothing is stored, so a mode change does not
        // recompute the color.
        if (isNightMode(resources.configuration)) {
            if (ColorHelper.isVeryLightColor(color)) {
                applyTextColor(
                    ColorUtils.blendARGB(
                        color,
                        Color.WHITE,
                        0.8f
                    )
                )
            } else {
                applyTextColor(color)
            }
        } else {
            if (ColorHelper.isDarkOrTransparent(color)) {
                applyTextColor(
                    ColorUtils.blendARGB(
                        color,
                        Color.BLACK,
                        0.7f
                    )
                )
            } else {
                applyTextColor(color)
            }
        }
    }

    /**
     * Sets an icon color adapted to the current light or dark mode.
     *
     * @param color the color to be used by the icon
     */
    fun setThemeDependantIconColor(color: Int) {
        // Same blending as the text version, applied only through applyIconTint. At 0.7 toward
        // black, a channel of 64 becomes 64*0.3 = 19.2, stored as 19.
        if (isNightMode(resources.configuration)) {
            if (ColorHelper.isVeryLightColor(color)) {
                applyIconTint(
                    ColorUtils.blendARGB(
                        color,
                        Color.WHITE,
                        0.8f
                    )
                )
            } else {
                applyIconTint(color)
            }
        } else {
            if (ColorHelper.isDarkOrTransparent(color)) {
                applyIconTint(
                    ColorUtils.blendARGB(
                        color,
                        Color.BLACK,
                        0.7f
                    )
                )
            } else {
                applyIconTint(color)
            }
        }
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        // With multi-line off, text goes straight to MaterialTextView. Otherwise it is handed to
        // the helper, whose route to the superclass is setTextInner.
        if (multiLineEnabled) {
            multiLineTextHelper.setTextSafely(text, type)
        } else {
            super.setText(text, type)
        }
    }

    // Keeps both colors so the matching one is reapplied when the mode changes
    fun setDualTextColors(@ColorInt darkColor: Int, @ColorInt lightColor: Int) {
        // The dark color comes first in the arguments. The light color is applied in night mode
        // and the dark one otherwise.
        lightTextColor = lightColor
        darkTextColor = darkColor
        if (isNightMode(resources.configuration)) {
            applyTextColor(lightColor)
        } else {
            applyTextColor(darkColor)
        }
    }

    // Keeps both colors so the matching one is reapplied when the mode changes
    fun setDualIconColors(@ColorInt darkColor: Int, @ColorInt lightColor: Int) {
        // The stored icon colors also take precedence in later setStartIcon calls.
        lightIconColor = lightColor
        darkIconColor = darkColor
        if (isNightMode(resources.configuration)) {
            applyIconTint(lightColor)
        } else {
            applyIconTint(darkColor)
        }
    }

    /**
     * Only slot 0, the start slot, is tinted, and only when it is an IconFontDrawable. End icons
     * and plain drawables keep their color.
     */
    private fun applyIconTint(color: Int) {
        val drawable = compoundDrawablesRelative[0]
        if (drawable != null && drawable is IconFontDrawable) {
            drawable.setTint(color)
        }
    }

    /**
     * Every text color change made in this class goes through here, so an override changes all of
     * them.
     */
    protected open fun applyTextColor(color: Int) {
        setTextColor(color)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads resources.configuration after super has handled the change. A pair is reapplied
        // only when both of its colors were set.
        if (darkTextColor != null && lightTextColor != null) {
            if (isNightMode(resources.configuration)) {
                applyTextColor(lightTextColor!!)
            } else {
                applyTextColor(darkTextColor!!)
            }
        }
        if (darkIconColor != null && lightIconColor != null) {
            if (isNightMode(resources.configuration)) {
                applyIconTint(lightIconColor!!)
            } else {
                applyIconTint(darkIconColor!!)
            }
        }
    }

    public override fun performLongClick(): Boolean {
        // On affected devices a NullPointerException here counts as a handled long click
        if (DeviceUtils.isSamsungOldDevice()) {
            try {
                return super.performLongClick()
            } catch (ignored: NullPointerException) {
            }
        } else {
            return super.performLongClick()
        }
        // Reached only when the call above threw on a flagged device.
        return true
    }

    public override fun performLongClick(x: Float, y: Float): Boolean {
        // On affected devices a NullPointerException here counts as a handled long click
        if (DeviceUtils.isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y)
            } catch (ignored: NullPointerException) {
            }
        } else {
            return super.performLongClick(x, y)
        }
        return true
    }
}
