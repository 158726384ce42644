/*
 * A Material button for a widget grid that shows one of two texts and icons depending on whether
 * it is pressed or selected. It also sizes its text and icon, and builds color state lists for its
 * background, stroke, text and icon. The setPlainText or setTextWithIcons call stores the content
 * and sets contentSet; after that, setPressed, setSelected and the click facade re-run
 * updateContent to pick the right pair. Text size comes either from a percent of the measured
 * content box or from AutoSizeHelper. setThemeColors and setTextThemeColors keep their ThemeColor
 * pairs so that onConfigurationChanged can reapply the light or dark variants.
 */
package cc.zenbefen.dashboard.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import cc.zenbefen.dashboard.WidgetGridLayout
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.controllers.StyledButton.ButtonIconStyle
import cc.zenbefen.theme.material.ZenbefenMaterialButton
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.isNightMode
import com.zenbefen.android.R
import app.grid.FontScale

/**
 * Takes part in WidgetGridLayout text sizing as an AutoSizeTextView, and receives callbacks from
 * its own AutoSizeHelper through AutoSizeListener.
 */
class WidgetZenbefenMaterialButton : ZenbefenMaterialButton, WidgetGridLayout.AutoSizeTextView, AutoSizeHelper.AutoSizeListener {
    /**
     * Created on first use and given this view, so calls from onLayout, onMeasure and the
     * overrides below all reach one shared helper.
     */
    private val fontSizeTextHelper: AutoSizeHelper by lazy {
        AutoSizeHelper(this)
    }
    /**
     * NONE makes updateContent clear the icon; any other style shows selectedIcon or normalIcon.
     */
    private var iconStyle: ButtonIconStyle = ButtonIconStyle.NONE
    /**
     * Only values in 50..100 turn on percent sizing; the default -1 leaves text sizing to the
     * helper and icon sizing to onLayout.
     */
    private var textSizePercent = -1
    /**
     * Icon padding read from XML in initFromAttributes, kept so updateContent can restore it after
     * zeroing it for a button without text.
     */
    private var iconPadding = 0

    /**
     * The selected and normal pairs are shown while pressed or selected, and otherwise; the
     * ThemeColor fields are kept for onConfigurationChanged.
     */
    private var selectedIcon: String? = null
    private var selectedColor: ThemeColor? = null
    private var selectedTextColor: ThemeColor? = null
    private var normalIcon: String? = null
    private var normalColor: ThemeColor? = null
    private var normalTextColor: ThemeColor? = null
    /**
     * primaryText goes with the pressed or selected state and secondaryText with the other state,
     * as chosen in updateContent.
     */
    private var primaryText: CharSequence? = null
    private var secondaryText: CharSequence? = null

    /**
     * Stays 0 unless the XML attribute or a later setTextAppearance supplies a font family
     * resource.
     */
    private var fontFamilyId = 0
    /**
     * Last style passed to applyBackgroundAndStrokeColors, reused when the night mode changes.
     */
    private var backgroundStyle = 0

    // Click handling
    private var clickListener: OnClickListener? = null
    /**
     * Installed on the superclass in place of the caller's listener, so the toggle and the
     * selection callback run before the caller's onClick.
     */
    private val facadeClickListener: OnClickListener by lazy {
        OnClickListener {
            if (!selectable) {
                // A click toggles the selected state
                isSelected = !isSelected
                onSelectionChangedListener?.onSelectionChanged(this, isSelected)
                updateContent()
            }
            // The caller's listener runs in both modes, after any toggle, so it sees the new
            // isSelected.
            clickListener?.onClick(this)
        }
    }
    /**
     * Called from setPressed in selectable mode and from the click facade in toggle mode.
     */
    var onSelectionChangedListener: OnSelectionChangedListener? = null
    // true: content follows the pressed state
    // false: a click toggles the selected state and content follows it
    private var selectable = true
    /**
     * Stays false until one of the content setters runs, so earlier state changes do not overwrite
     * text or icon with nulls.
     */
    private var contentSet = false

    @Suppress("unused")
    fun getThemeFont(): String? {
        return null
    }

    constructor(context: Context) : super(context) {
        initFromAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    /**
     * Outside percent mode with AUTO font size, sets the icon to the full content height on a size
     * change; for example, height 48 with padding 8 and 8 gives 32, with a floor of
     * 16.dpToPxInt().
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // In percent mode the icon size is left to onTextSizeChanged.
        if (textSizePercent in 50..100) return

        if (changed && fontSizeTextHelper.fontSize == FontSize.AUTO) {
            setIconSize(
                (bottom - top - paddingTop - paddingBottom)
                    .coerceAtLeast(16.dpToPxInt()),
            )
        }
    }

    /**
     * Runs after super.onMeasure so that measuredWidth and measuredHeight are current when percent
     * sizing reads them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateTextSizeFromPercent()
    }

    /**
     * Sets the text to a percent of 80% of the shorter content side; the checks below leave the
     * size unchanged before measuring, while the helper is disabled, or outside 50..100.
     */
    private fun updateTextSizeFromPercent() {
        if (measuredWidth <= 0 || measuredHeight <= 0) return

        if (fontSizeTextHelper.isDisabled()) {
            return
        }

        val percent = textSizePercent
        if (percent !in 50..100) return

        val availableWidth = measuredWidth - paddingStart - paddingEnd
        val availableHeight = measuredHeight - paddingTop - paddingBottom

        // Example: measured 200x120 with padding 10 on every side gives 180x100, so the base is
        // 100 * 0.8 = 80.
        val baseSize = availableWidth.coerceAtMost(availableHeight) * 0.8f
        // With percent 75 and base 80, the target is 80 * 75 / 100 = 60 px.
        val targetPx = baseSize * textSizePercent / 100f

        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetPx)
    }

    /**
     * Shared by both constructors; it reads only the button's fontFamily attribute and the XML
     * icon padding.
     */
    private fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        // Keeps the label on one line, which the percent and auto sizing assume.
        maxLines = 1
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ZenbefenMaterialButton)
        val fontFamilyId = styledAttributes.getResourceId(R.styleable.ZenbefenMaterialButton_fontFamily, 0)
        styledAttributes.recycle()

        // A missing attribute reads as 0 and leaves fontFamilyId at its default.
        if (fontFamilyId != 0) {
            this.fontFamilyId = fontFamilyId
        }
        // Store the initial icon padding specified in XML
        iconPadding = super.getIconPadding()
    }

    /**
     * Reads the font family from a text appearance style, since setTextAppearance is the other
     * path that can change fontFamilyId.
     */
    private fun loadFontFamily(context: Context, fontFamilyId: Int) {
        val fontAttrs = context.obtainStyledAttributes(fontFamilyId, R.styleable.TextAppearance)
        val family = fontAttrs.getResourceId(R.styleable.TextAppearance_fontFamily, 0)
        // Prefers the app fontFamily attribute and falls back to android:fontFamily; fontFamilyId
        // becomes 0 when neither is set.
        this.fontFamilyId = if (family != 0) family else fontAttrs.getResourceId(R.styleable.TextAppearance_android_fontFamily, 0)
        fontAttrs.recycle()
    }

    /**
     * Picks the text and icon for the current state: in selectable mode the pressed state picks
     * the primary pair; in toggle mode the selected state picks it.
     */
    private fun updateContent() {
        if (!contentSet) return
        setTextNoCapitalize(
            if (selectable) {
                if (isPressed) primaryText else secondaryText
            } else {
                if (isSelected) primaryText else secondaryText
            },
        )
        // Clears the icon when the style is NONE, which setPlainText always sets.
        if (iconStyle == ButtonIconStyle.NONE) {
            setZenbefenIcon(null)
        } else {
            // No icon padding when there is no text
            val hasText = !text.isNullOrEmpty()
            // Checks text after setTextNoCapitalize above, so a null or empty label gets zero
            // padding and the icon stays centered without a gap.
            setIconPadding(
                if (hasText) {
                    iconPadding
                } else {
                    0
                },
            )

            setZenbefenIcon(
                if (selectable) {
                    if (isPressed) selectedIcon else normalIcon
                } else {
                    if (isSelected) selectedIcon else normalIcon
                },
            )
        }
        // Asks for a new layout because the text or icon change can change the measured size.
        requestLayout()
    }

    /**
     * The facade is installed only for a non-null listener, so the toggle on click happens only
     * while a caller's listener is set.
     */
    override fun setOnClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
        if (clickListener != null) {
            super.setOnClickListener(facadeClickListener)
        } else {
            super.setOnClickListener(null)
        }
    }

    /**
     * Sets selectable before isSelected, so the updateContent run from setSelected already uses
     * the new mode.
     */
    fun setSelectableAndSelected(
        selectable: Boolean,
        isSelected: Boolean = false,
    ) {
        this.selectable = selectable
        this.isSelected = isSelected
    }

    val fontSize: FontSize
        get() = fontSizeTextHelper.fontSize

    /**
     * The font scale is stored on the helper; this button only passes it through.
     */
    override fun setFontSizeFactorHelper(factorHelper: FontScale) {
        fontSizeTextHelper.sizeProvider = factorHelper
    }

    override fun getFontSizeFactorHelper(): FontScale? {
        return fontSizeTextHelper.sizeProvider
    }

    override fun getFontFamilyId(): Int {
        return fontFamilyId
    }

    /**
     * Besides setting the helper's size, AUTO sets the icon from the current height; before layout
     * the height is 0, so the size falls to the 16.dpToPxInt() floor.
     */
    fun setFontSize(fontSize: FontSize) {
        fontSizeTextHelper.setFontSize(fontSize)
        if (fontSize == FontSize.AUTO) {
            setIconSize(
                (height - paddingTop - paddingBottom)
                    .coerceAtLeast(16.dpToPxInt()),
            )
        }
    }

    /**
     * Applies right away if the view is already measured; otherwise onMeasure applies it later.
     */
    fun setTextSizePercent(percent: Int) {
        textSizePercent = percent
        updateTextSizeFromPercent()
    }

    /**
     * Reports a fixed height to the grid, which fits with the icon and percent sizing reading the
     * current height.
     */
    override fun isWrapHeight(): Boolean {
        return false
    }

    override fun getFontTypeface(): Typeface? =
            typeface

    /**
     * Returns the helper's upper bound, the value set through setTextSizeMax.
     */
    fun getTextSizeMax(): Float {
        return fontSizeTextHelper.maxTextSize
    }

    /**
     * Callback from AutoSizeHelper after it changes the text size.
     */
    override fun onTextSizeChanged(textSize: Float) {
        // Under AUTO the icon follows the content height, as in onLayout; otherwise it matches the
        // text size.
        if (fontSizeTextHelper.fontSize == FontSize.AUTO) {
            setIconSize(
                (height - paddingTop - paddingBottom)
                    .coerceAtLeast(16.dpToPxInt()),
            )
        } else {
            // Example: a text size of 14.7f gives an icon size of 14, since toInt truncates.
            setIconSize(textSize.toInt())
        }
    }

    /**
     * A wrap_content width depends on the text size, so only that case needs another layout once
     * sizing ends.
     */
    override fun onAutoSizeComplete() {
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            requestLayout()
        }
    }

    override fun setTextSizeMax(maxTextSize: Float) {
        fontSizeTextHelper.setMaxTextSize(maxTextSize)
    }

    /**
     * Pressing affects content and the listener only in selectable mode and only while enabled; in
     * toggle mode the pressed state changes only the color lists.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (selectable && isEnabled) {
            onSelectionChangedListener?.onSelectionChanged(this, pressed)
            updateContent()
        }
    }

    /**
     * Every change of selection refreshes the content, including the change made by
     * setSelectableAndSelected.
     */
    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)
        updateContent()
    }

    /**
     * Each setTextAppearance overload also updates fontFamilyId from the same style, so
     * getFontFamilyId follows the appearance.
     */
    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        loadFontFamily(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        loadFontFamily(context, resId)
    }

    /**
     * Applies Material3 backgroundTint and strokeColor for the given style,
     * built from the normal and the selected color.
     * Styles other than 0..4 leave the current colors unchanged.
     */
    fun applyBackgroundAndStrokeColors(
        normalColor: Int,
        selectedColor: Int,
        occupancyStyle: Int,
    ) {
        // Stored before the when, so onConfigurationChanged reuses the style even when it matches
        // no branch.
        backgroundStyle = occupancyStyle

        // In every branch the rows are read in order and the first match wins; for example, a
        // button that is both selected and pressed gets the selected row, since selected rows come
        // before pressed rows.
        when (occupancyStyle) {
            // Style 0 uses full colors at rest, selected or pressed, and alpha 50 of 255 (about
            // 20% opacity) whenever focused; background and stroke match.
            0 -> {
                // Color state list for backgroundTint
                val stateList = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                val vividBgColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 50),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 50),
                    selectedColor,
                    ColorUtils.setAlphaComponent(normalColor, 50),
                    normalColor,
                )
                backgroundTintList = ColorStateList(stateList, vividBgColors)

                // Set stroke color
                val strokeState = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                val vividStrokeColor = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 50),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 50),
                    selectedColor,
                    ColorUtils.setAlphaComponent(normalColor, 50),
                    normalColor,
                )
                strokeColor = ColorStateList(strokeState, vividStrokeColor)
            }

            // Style 1 uses alpha 200 when focused; the background at rest is 0, fully transparent,
            // while the stroke keeps normalColor.
            1 -> {
                val stateList = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                // The last entry matches any state not matched above, so the unfocused,
                // unselected, unpressed background is transparent.
                val fadedBgColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(normalColor, 200),
                    0,
                )
                backgroundTintList = ColorStateList(stateList, fadedBgColors)

                val strokeState = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                val fadedStrokeColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(normalColor, 200),
                    normalColor,
                )
                strokeColor = ColorStateList(strokeState, fadedStrokeColors)
            }

            // Style 2 keeps the background translucent in every state: alpha 160 when unfocused
            // and 50 when focused; the stroke uses full color and alpha 200.
            2 -> {
                val stateList = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                val inverseBgColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 50),
                    ColorUtils.setAlphaComponent(selectedColor, 160),
                    ColorUtils.setAlphaComponent(selectedColor, 50),
                    ColorUtils.setAlphaComponent(selectedColor, 160),
                    ColorUtils.setAlphaComponent(normalColor, 50),
                    ColorUtils.setAlphaComponent(normalColor, 160),
                )
                backgroundTintList = ColorStateList(stateList, inverseBgColors)

                val strokeState = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                val inverseStrokeColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(normalColor, 200),
                    normalColor,
                )
                strokeColor = ColorStateList(strokeState, inverseStrokeColors)
            }

            // Style 3 sets the same background and stroke lists as style 1.
            3 -> {
                val stateList = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                val stdBgColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(normalColor, 200),
                    0,
                )
                backgroundTintList = ColorStateList(stateList, stdBgColors)

                val strokeState = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                val stdStrokeColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(normalColor, 200),
                    normalColor,
                )
                strokeColor = ColorStateList(strokeState, stdStrokeColors)
            }

            4 -> {
                // Only the selected color is used; the normal state stays transparent
                val stateList = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                val matchedBgColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 50),
                    ColorUtils.setAlphaComponent(selectedColor, 160),
                    ColorUtils.setAlphaComponent(selectedColor, 50),
                    ColorUtils.setAlphaComponent(selectedColor, 160),
                    0,
                    0,
                )
                backgroundTintList = ColorStateList(stateList, matchedBgColors)

                val strokeState = arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(),
                )
                // In the focused-only row the stroke uses selectedColor at alpha 200, and at rest
                // it is transparent.
                val matchedStrokeColors = intArrayOf(
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    selectedColor,
                    ColorUtils.setAlphaComponent(selectedColor, 200),
                    0,
                )
                strokeColor = ColorStateList(strokeState, matchedStrokeColors)
            }
        }
    }

    /**
     * Cancels any pending helper update so none runs after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fontSizeTextHelper.cancelPendingUpdate()
    }

    /**
     * Reapplies the stored colors for the new night mode; this runs only on API 30 and above.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // All four ThemeColors must have been set, by setThemeColors and by
            // setTextThemeColors; otherwise none of the colors are reapplied.
            if (normalColor == null || selectedColor == null ||
                normalTextColor == null || selectedTextColor == null
            ) {
                return
            }

            // Reuses the stored backgroundStyle so the background keeps its look across the mode
            // change.
            if (newConfig.isNightMode()) {
                applyBackgroundAndStrokeColors(
                    normalColor!!.darkColor,
                    selectedColor!!.darkColor,
                    backgroundStyle,
                )
                applyTextAndIconTint(
                    normalTextColor!!.darkColor,
                    selectedTextColor!!.darkColor,
                )
            } else {
                applyBackgroundAndStrokeColors(
                    normalColor!!.lightColor,
                    selectedColor!!.lightColor,
                    backgroundStyle,
                )
                applyTextAndIconTint(
                    normalTextColor!!.lightColor,
                    selectedTextColor!!.lightColor,
                )
            }
        }
    }

    /**
     * Stores the pair and the style for onConfigurationChanged, then applies the variant that fits
     * the current configuration.
     */
    fun setThemeColors(
        normalColor: ThemeColor,
        selectedColor: ThemeColor,
        occupancyStyle: Int,
    ) {
        this.backgroundStyle = occupancyStyle
        this.normalColor = normalColor
        this.selectedColor = selectedColor
        val config = resources.configuration
        if (config.isNightMode()) {
            applyBackgroundAndStrokeColors(
                normalColor.darkColor,
                selectedColor.darkColor,
                occupancyStyle,
            )
        } else {
            applyBackgroundAndStrokeColors(
                normalColor.lightColor,
                selectedColor.lightColor,
                occupancyStyle,
            )
        }
    }

    /**
     * Shows text only: it clears both icons, sets the style to NONE and marks the content as set
     * before refreshing.
     */
    fun setPlainText(primary: CharSequence?, secondary: CharSequence?) {
        primaryText = primary
        secondaryText = secondary
        iconStyle = ButtonIconStyle.NONE
        selectedIcon = null
        normalIcon = null
        contentSet = true
        updateContent()
    }

    /**
     * The primary text and selected icon go with the pressed or selected state, and the secondary
     * text and normal icon with the other state.
     */
    fun setTextWithIcons(
        primary: CharSequence?,
        selectedIconName: String?,
        secondary: CharSequence?,
        normalIconName: String?,
        iconStyle: ButtonIconStyle,
    ) {
        primaryText = primary
        selectedIcon = selectedIconName
        secondaryText = secondary
        normalIcon = normalIconName
        this.iconStyle = iconStyle
        // Only END puts the icon after the text; every other style puts it at the start.
        setIconGravity(if (iconStyle == ButtonIconStyle.END) ICON_GRAVITY_TEXT_END else ICON_GRAVITY_TEXT_START)
        contentSet = true
        updateContent()
    }

    /**
     * Applies Material3 textColor and iconTint to the button based on selection state.
     */
    fun applyTextAndIconTint(normalColor: Int, selectedColor: Int) {
        // Uses the same six state rows as applyBackgroundAndStrokeColors, with the same
        // first-match order.
        val state = arrayOf(
            intArrayOf(android.R.attr.state_selected, android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(),
        )
        val textColorList = intArrayOf(
            ColorUtils.setAlphaComponent(selectedColor, 200),
            selectedColor,
            ColorUtils.setAlphaComponent(selectedColor, 200),
            selectedColor,
            ColorUtils.setAlphaComponent(normalColor, 200),
            normalColor,
        )
        // One list serves both the text color and the icon tint, so the icon always matches the
        // label.
        val colorList = ColorStateList(state, textColorList)
        setTextColor(colorList)
        setIconTint(colorList)
    }

    /**
     * Stores the text pair for onConfigurationChanged and applies the variant that fits the
     * current mode.
     */
    fun setTextThemeColors(
        normalColor: ThemeColor,
        selectedColor: ThemeColor,
    ) {
        this.normalTextColor = normalColor
        this.selectedTextColor = selectedColor
        val config = resources.configuration
        if (config.isNightMode()) {
            applyTextAndIconTint(normalColor.darkColor, selectedColor.darkColor)
        } else {
            applyTextAndIconTint(normalColor.lightColor, selectedColor.lightColor)
        }
    }

    // Listener interface for selection changes
    interface OnSelectionChangedListener {
        /**
         * isSelected carries the pressed state in selectable mode and the toggled state in toggle
         * mode.
         */
        fun onSelectionChanged(button: WidgetZenbefenMaterialButton?, isSelected: Boolean)
    }

    companion object
}
