/*
 * Extends AppCompatEditText with a MaterialShapeDrawable background whose stroke color follows
 * error state, focus and keyboard visibility, with optional start, end and bottom-end icons and
 * emoji-aware input through EmojiEditTextHelper. Every constructor runs initAttributes, which
 * reads the styled attributes, resolves fallback colors from the theme and installs the shape
 * background with a transparent stroke. After that, focus changes, IME inset animation progress,
 * configuration changes and the NightModeManager callback update cursor visibility, the activated
 * state and the private flags. updateStrokeColor turns those flags into the stroke color. The
 * inset callback and the listener are registered in onAttachedToWindow and removed in
 * onDetachedFromWindow, so they only fire while the view is attached.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.TextViewCompat

import app.ui.attrs.IntAttributeReader
import androidx.appcompat.R as AppCompatR
import app.util2.DeviceUtils
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import cc.zenbefen.theme.material.ThemeColors
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

import cc.zenbefen.theme.utils.NightModeManager

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

open class ZenbefenMaterialEditText : AppCompatEditText {
    companion object {
        /**
         * Extra width added to an icon's tap area in onTouchEvent, beyond the icon and the side
         * padding; it is computed once for the class.
         */
        private val clickAreaPadding = dpToPxInt(12)
    }

    /**
     * Backing field for emojiTextViewHelper; it stays null until the getter first reads it, and
     * the same helper is returned every time after that.
     */
    private var emojiHelperInstance: EmojiEditTextHelper? = null

    // Created on first use
    private val emojiTextViewHelper: EmojiEditTextHelper
        get() {
            if (emojiHelperInstance == null) {
                emojiHelperInstance = EmojiEditTextHelper(this)
            }
            return emojiHelperInstance!!
        }

    /**
     * Last keyboard state seen in onConfigurationChanged; false until the first configuration
     * change arrives.
     */
    private var hardwareKeyboardAvailable: Boolean = false
    /**
     * Last flag passed from the NightModeManager callback; setHardwareKeyboardAvailable reads it
     * when it recomputes useStateColors.
     */
    private var multiWindowModeOn: Boolean = false

    /**
     * Derived state: true only while focus styling is enabled, no hardware keyboard is reported
     * and the manager's flag is off. Both private setters below recompute it from these.
     */
    private var useStateColors = true
    /**
     * Cleared for good by disableFocusStyling; it selects which rule updateStrokeColor uses and,
     * when false, forces useStateColors to false in both private setters.
     */
    private var strokeTintEnabled = true
    /**
     * Stroke width in pixels that setEnabled(true) restores; setEnabled(false) sets the background
     * stroke to 0 without touching this value.
     */
    private var strokeWidth: Int = 0
    private var fillColor: ColorStateList? = null
    private var strokeColor: ColorStateList? = null
    private var focusedStrokeColor: ColorStateList? = null
    /**
     * When true, updateStrokeColor shows strokeColor whatever the focus; it changes only through
     * setError.
     */
    private var error: Boolean = false
    /**
     * Tint used when icons are built; changing it later does not recolor icons that already exist,
     * because setIconColorStateList only stores it.
     */
    private var iconColorStateList: ColorStateList? = null
    /**
     * Set by setFocusVisible, which the insets callback calls with IME visibility; the cursor and
     * activated state follow it while the view is focused.
     */
    private var focusVisible = false
    var endIconOnClickListener: View.OnClickListener? = null
    /**
     * Drawable shown through the view overlay for the bottom-end icon; when non-null, onTouchEvent
     * uses the bottom-area hit test if there is no end compound drawable.
     */
    private var bottomEndIconDrawable: LayerDrawable? = null
    /**
     * Both are set together by setTextColors and reapplied in onConfigurationChanged; while either
     * is null, a configuration change leaves the text colors alone.
     */
    private var focusedTextColor: Int? = null
    private var unfocusedTextColor: Int? = null
    open val maxEmojiCount: Int
        get() = emojiTextViewHelper.maxEmojiCount

    /**
     * Lazy, so the same listener instance is added in onAttachedToWindow and removed in
     * onDetachedFromWindow. On each callback the flag goes to setMultiWindowModeOn; when it is
     * true the cursor is forced visible, otherwise, unless focus styling was disabled, the cursor
     * shows only when the view is focused and focusVisible is set.
     */
    private val multiWindowChangedListener: NightModeManager.NightModeListener by lazy {
        object : NightModeManager.NightModeListener {
            override fun onNightModeChanged(nightMode: Boolean) {
                setMultiWindowModeOn(nightMode)
                if (nightMode) {
                    isCursorVisible = true
                } else if (strokeTintEnabled) {
                    isCursorVisible = isFocused && focusVisible
                }
            }
        }
    }

    /**
     * Every constructor finishes with initAttributes; the first two use the AppCompat
     * editTextStyle attribute as the default style.
     */
    constructor(context: Context) : super(context) {
        initAttributes(context, null, AppCompatR.attr.editTextStyle)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, AppCompatR.attr.editTextStyle)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        initAttributes(context, attrs, defStyle)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // DISPATCH_MODE_STOP keeps the insets animation from being dispatched on to child views.
        // onProgress runs on every animation frame and turns the keyboard's bottom inset into
        // focusVisible; for example, an inset growing from 0 to 300 while the keyboard opens calls
        // setFocusVisible(true) once, on the first frame where it is above 0.
        ViewCompat.setWindowInsetsAnimationCallback(
            this,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP
            ) {
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    animations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    // Align tint color with IME insets visibility.
                    val isImeVisible = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom > 0
                    if (focusVisible != isImeVisible) {
                        setFocusVisible(isImeVisible)
                    }
                    return insets
                }
            })
        // Paired with removeListener in onDetachedFromWindow, so a detached view does not stay
        // registered.
        NightModeManager.addListener(multiWindowChangedListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val focusedColor = focusedTextColor
        val unfocusedColor = unfocusedTextColor
        if (focusedColor != null && unfocusedColor != null) {
            // Reads the view's current resources configuration rather than newConfig. Night mode
            // selects the focused color and day mode the unfocused one; the hint gets the same
            // color with alpha 120 of 255, so 0xFF202020 becomes 0x78202020.
            val nightMode = isNightMode(resources.configuration)
            if (nightMode) {
                super.setTextColor(focusedColor)
                super.setHintTextColor(ColorUtils.setAlphaComponent(focusedColor, 120))
            } else {
                super.setTextColor(unfocusedColor)
                super.setHintTextColor(ColorUtils.setAlphaComponent(unfocusedColor, 120))
            }
        }
        // Only HARDKEYBOARDHIDDEN_NO counts as available; YES and UNDEFINED both report no
        // keyboard, which lets useStateColors stay on unless another flag clears it.
        setHardwareKeyboardAvailable(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
    }

    /**
     * Wraps the connection created by the superclass with the emoji helper, so emoji input is
     * handled through it.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? =
        emojiTextViewHelper.onCreateInputConnection(super.onCreateInputConnection(outAttrs), outAttrs)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the callback and the listener here matches the two registrations made in
        // onAttachedToWindow.
        ViewCompat.setWindowInsetsAnimationCallback(this, null)
        NightModeManager.removeListener(multiWindowChangedListener)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // With state colors off, a focus change leaves the cursor and activated state as they are
        // and only recomputes the stroke. With them on, gaining focus shows the cursor only if the
        // keyboard was already seen as visible, and losing focus always hides both.
        if (useStateColors) {
            if (focused) {
                isCursorVisible = focusVisible
                isActivated = focusVisible
            } else {
                isCursorVisible = false
                isActivated = false
            }
        }
        updateStrokeColor()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Overlay drawables are drawn at their own bounds, so the bottom icon is resized to the
        // whole view on every layout; the layer gravity and insets then place it inside those
        // bounds.
        bottomEndIconDrawable?.setBounds(0, 0, right - left, bottom - top)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_UP is examined, and only while a listener is set. The end compound drawable
        // takes priority, and the bottom-end icon is checked only when that slot is empty.
        endIconOnClickListener?.let { endIconOnClickListener ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Intercept touch on the icon area

                if (compoundDrawablesRelative[2] != null) {
                    val ltr = layoutDirection == View.LAYOUT_DIRECTION_LTR
                    val bounds = compoundDrawablesRelative[2].bounds

                    // The tap area spans the side padding, the icon width and clickAreaPadding,
                    // measured from the end edge. For example, with paddingRight 16, an icon 60
                    // wide and clickAreaPadding 36, areaWidth is 112, so on a 400-pixel LTR field
                    // an up at x >= 288 counts; in RTL the area is measured from the left, so x <=
                    // 112 counts.
                    val areaWidth = (if (ltr) paddingRight else paddingLeft) +
                            bounds.width() + clickAreaPadding
                    val eventX = event.x.toInt()
                    if (ltr && eventX >= width - areaWidth ||
                        !ltr && eventX <= areaWidth
                    ) {
                        endIconOnClickListener.onClick(this)
                        // Turning the event into a cancel before super.onTouchEvent makes the
                        // superclass handle it as an aborted gesture rather than a release on the
                        // text.
                        event.action = MotionEvent.ACTION_CANCEL
                    }
                } else bottomEndIconDrawable?.let {
                    val ltr = layoutDirection == View.LAYOUT_DIRECTION_LTR
                    val iconSize = dpToPxInt(20)
                    val bottomPadding = dpToPxInt(8)
                    // Width uses the same dpToPxInt(20) icon size that setBottomEndIcon builds the
                    // icon with, plus the 8 and clickAreaPadding margins, because the overlay icon
                    // has no compound bounds to measure.
                    val areaWidth = (if (ltr) paddingRight else paddingLeft) +
                            iconSize + bottomPadding + clickAreaPadding
                    val eventX = event.x.toInt()
                    if (ltr && eventX >= width - areaWidth ||
                        !ltr && eventX <= areaWidth
                    ) {
                        val areaHeight = measuredHeight
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val eventY = event.y.toInt()
                            // On API 23 and later the tap must also fall inside the bottom padding
                            // band, which setBottomEndIcon sizes to the icon plus dpToPxInt(16);
                            // with measuredHeight 200 and paddingBottom 76, only y above 124
                            // triggers the listener.
                            if (eventY > areaHeight - paddingBottom) {
                                endIconOnClickListener.onClick(this)
                                event.action = MotionEvent.ACTION_CANCEL
                            }
                        } else {
                            // Layer insets are not supported before Api23
                            endIconOnClickListener.onClick(this)
                            event.action = MotionEvent.ACTION_CANCEL
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performLongClick(): Boolean {
        // On devices that DeviceUtils.isSamsungOldDevice reports, a NullPointerException from the
        // superclass is caught and the long click is reported as handled; other exceptions still
        // propagate.
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick()
            } catch (e: NullPointerException) {
                true // Avoid app crash
            }
        } else {
            super.performLongClick()
        }
    }

    fun setBottomEndIcon(iconName: String?) {
        // Clears everything in the overlay first, so an earlier bottom icon never remains when the
        // icon is switched or removed.
        overlay.clear()
        if (iconName == null || iconName.isEmpty()) {
            bottomEndIconDrawable = null
            // Remove icon bottom padding
            setPadding(
                /* left = */ paddingLeft,
                /* top = */ paddingTop,
                /* right = */ paddingRight,
                /* bottom = */ dpToPxInt(4)
            )
        } else {
            // Set bottom padding to leave a bottom fixed area for icon
            val iconSize = dpToPxInt(20)
            // Bottom padding reserves a band below the text for the icon; on API 23 and later,
            // onTouchEvent treats taps inside that band as icon taps.
            setPadding(
                /* left = */ paddingLeft,
                /* top = */ paddingTop,
                /* right = */ paddingRight,
                /* bottom = */ iconSize + dpToPxInt(16)
            )
            bottomEndIconDrawable = LayerDrawable(
                arrayOf(iconBuilderSized(this, iconName, iconSize).color(iconColorStateList).build())
            ).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Layer gravity and insets exist only from API 23; the icon sits at the bottom
                    // end, raised by dpToPxInt(12) and inset by the view's horizontal padding.
                    setLayerGravity(0, Gravity.BOTTOM or Gravity.END)
                    setLayerInsetBottom(0, dpToPxInt(12))
                    setLayerInsetEnd(0, this@ZenbefenMaterialEditText.paddingEnd)
                    setLayerInsetStart(0, this@ZenbefenMaterialEditText.paddingStart)
                }
                // Uses the measured size at call time, which is 0 by 0 before the first measure;
                // onLayout later sets the real bounds.
                setBounds(/* left = */ 0, /* top = */ 0, measuredWidth, measuredHeight)
            }.also {
                overlay.add(it)
            }
        }
    }

    private fun updateStrokeColor() {
        // Error always wins. With focus styling on, a visible cursor stands for focus, because
        // onFocusChanged and setFocusVisible drive it; with styling off, plain focus or press
        // shows focusedStrokeColor. Otherwise the stroke is transparent, so the outline
        // disappears, and if the background is no longer a MaterialShapeDrawable nothing happens.
        if (background is MaterialShapeDrawable) {
            (background as MaterialShapeDrawable).strokeColor = when {
                error -> strokeColor
                strokeTintEnabled -> if (isCursorVisible) focusedStrokeColor else ColorStateList.valueOf(
                    Color.TRANSPARENT
                )
                !strokeTintEnabled -> if (isFocused || isPressed) focusedStrokeColor else ColorStateList.valueOf(
                    Color.TRANSPARENT
                )
                // Impossible condition
                else -> ColorStateList.valueOf(Color.TRANSPARENT)
            }
            postInvalidate()
        }
    }

    override fun setCustomSelectionActionModeCallback(actionModeCallback: ActionMode.Callback?) {
        super.setCustomSelectionActionModeCallback(
            TextViewCompat.wrapCustomSelectionActionModeCallback(this, actionModeCallback)
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Width 0 hides the stroke while the view is disabled; enabling restores the width taken
        // from the attributes.
        if (background is MaterialShapeDrawable) {
            (background as MaterialShapeDrawable)
                .setStrokeWidth(if (enabled) strokeWidth.toFloat() else 0F)
        }
    }

    fun setEndIcon(iconName: String?) {
        // Keeps the start, top and bottom drawables and replaces only the end slot; null or empty
        // removes the end icon. The icon is built at dpToPxInt(20) with the current
        // iconColorStateList.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            compoundDrawablesRelative[0],
            compoundDrawablesRelative[1],
            if (iconName == null || iconName.isEmpty()) {
                null
            } else iconBuilderSized(this, iconName, dpToPxInt(20)).color(iconColorStateList).build(),
            compoundDrawablesRelative[3]
        )
    }

    fun setError(error: Boolean) {
        // The stroke is recomputed only when the flag actually changes, so repeated calls with the
        // same value do no drawing work.
        val changed = this.error != error
        this.error = error
        if (changed) {
            updateStrokeColor()
        }
    }

    fun setIconColorStateList(colorStateList: ColorStateList?) {
        iconColorStateList = colorStateList
    }

    override fun setKeyListener(keyListener: KeyListener?) {
        // Non-null listeners are wrapped by the emoji helper; null is passed straight through
        // without wrapping.
        if (keyListener != null) {
            super.setKeyListener(emojiTextViewHelper.getKeyListener(keyListener))
        } else super.setKeyListener(keyListener)
    }

    open fun setMaxEmojiCount(i: Int) {
        emojiTextViewHelper.maxEmojiCount = i
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // Press matters only under the rule used when state colors are off, which checks
        // isPressed; with state colors on, the stroke ignores press.
        if (!useStateColors) {
            updateStrokeColor()
        }
    }

    fun setStartIcon(iconName: String?) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (iconName == null || iconName.isEmpty()) {
                null
            } else iconBuilderSized(this, iconName, dpToPxInt(20)).color(iconColorStateList).build(),
            compoundDrawablesRelative[1],
            compoundDrawablesRelative[2],
            compoundDrawablesRelative[3]
        )
    }

    override fun performLongClick(x: Float, y: Float): Boolean {
        return if (DeviceUtils.isSamsungOldDevice()) {
            try {
                super.performLongClick(x, y)
            } catch (e: NullPointerException) {
                true // Avoid app crash
            }
        } else {
            super.performLongClick(x, y)
        }
    }

    private fun setHardwareKeyboardAvailable(available: Boolean) {
        // Each of the two setters recomputes useStateColors from its new argument and the other
        // stored flag, then stores its own flag; strokeTintEnabled false keeps the result false.
        // For example, no hardware keyboard but a multi-window flag of true gives false.
        useStateColors = strokeTintEnabled && !available && !multiWindowModeOn
        hardwareKeyboardAvailable = available
    }

    private fun setMultiWindowModeOn(onOff: Boolean) {
        useStateColors = strokeTintEnabled && !hardwareKeyboardAvailable && !onOff
        multiWindowModeOn = onOff
    }

    fun disableFocusStyling() {
        // Nothing sets strokeTintEnabled back to true, so this cannot be undone. The cursor stays
        // visible, and the stroke then follows focus or press.
        strokeTintEnabled = false
        useStateColors = false
        isCursorVisible = true
        updateStrokeColor()
    }

    /**
     * Set visibility for focus stroke color.
     *
     * @param show Shows focus color if true and hides it on false
     */
    open fun setFocusVisible(show: Boolean) {
        // The flag is stored even while unfocused, so a later onFocusChanged can apply it; the
        // stroke updates only while state colors are on.
        focusVisible = show
        if (isFocused) {
            isCursorVisible = show
            isActivated = show
        }
        if (useStateColors) {
            updateStrokeColor()
        }
    }

    /**
     * Use this method to set text color for different themes.
     *
     * @param unfocusedColorId Color for day theme
     * @param focusedColorId   Color for night theme
     */
    fun setTextColors(
        unfocusedColorId: Int,
        focusedColorId: Int
    ) {
        // Both values are used as color ints and stored so onConfigurationChanged can reapply
        // them; night mode selects focusedColorId and day mode unfocusedColorId, and the hint uses
        // the same color at alpha 120.
        focusedTextColor = focusedColorId
        unfocusedTextColor = unfocusedColorId
        if (isNightMode(resources.configuration)) {
            super.setTextColor(focusedColorId)
            super.setHintTextColor(ColorUtils.setAlphaComponent(focusedColorId, 120))
        } else {
            super.setTextColor(unfocusedColorId)
            super.setHintTextColor(ColorUtils.setAlphaComponent(unfocusedColorId, 120))
        }
    }

    /**
     * Set initial params required for EditText.
     */
    protected open fun initAttributes(context: Context, attributeSet: AttributeSet?, defStyle: Int) {
        // Wraps the key listener that the superclass constructor installed, so input goes through
        // the emoji helper from the start.
        setKeyListener(super.getKeyListener())

        setMaxEmojiCount(
            IntAttributeReader(this, attributeSet, defStyle, 0).value
        )

        var startIcon: String? = null
        var endIcon: String? = null

        if (attributeSet != null) {
            // Values come from the XML attributes, then defStyle, then StyleRes.MaterialEditText.
            // A stroke, focused stroke or fill color missing from all three falls back to a theme
            // color; the icon color has no fallback here.
            val ta = context.obtainStyledAttributes(
                attributeSet,
                Styleable.MaterialEditText,
                defStyle,
                StyleRes.MaterialEditText)

            // Set stroke width
            strokeWidth = ta.getDimensionPixelSize(
                Styleable.MaterialEditText_strokeWidth, dpToPxInt(1))

            // Set stroke color
            strokeColor = ta.getColorStateList(Styleable.MaterialEditText_strokeColor)
                ?: ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.strokeColor))

            // Set focus stroke color
            focusedStrokeColor = ta.getColorStateList(Styleable.MaterialEditText_focusedStrokeColor)
                ?: ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.focusedStrokeColor))

            // Set fill color
            fillColor = ta.getColorStateList(Styleable.MaterialEditText_fillColor)
                ?: ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.fillColor))

            // Icon color
            iconColorStateList = ta.getColorStateList(Styleable.MaterialEditText_iconColor)

            // Read start and end icons and set it later. It is delayed to have a non-null
            // `iconColorStateList`
            startIcon = ta.getString(Styleable.MaterialEditText_labelStartIcon)
            endIcon = ta.getString(Styleable.MaterialEditText_labelEndIcon)

            ta.recycle()
        } else {
            // Without attributes no icons are read, and the icon tint is left to the textColors
            // fallback below.
            strokeWidth = dpToPxInt(1)
            // Default fill color
            fillColor = ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.fillColor))

            // Default focus stroke color
            focusedStrokeColor = ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.focusedStrokeColor))

            // Default stroke color
            strokeColor = ColorStateList.valueOf(ThemeColors.getColor(this, ThemeAttrs.strokeColor))
        }

        // Set icon color
        if (iconColorStateList == null) {
            // Icons default to the current text colors, so they follow the same states as the
            // text.
            iconColorStateList = textColors
        }

        // The cursor starts hidden; focus together with focusVisible, the NightModeManager
        // callback or disableFocusStyling shows it later.
        isCursorVisible = false
        startIcon?.let {
            setStartIcon(it)
        }
        endIcon?.let {
            setEndIcon(it)
        }

        // The stroke starts transparent, and updateStrokeColor sets the real one on later focus or
        // state changes. The shape appearance is read from the same attributes and default style
        // as the colors.
        val shapeDrawable = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                /* context = */ context,
                /* attrs = */ attributeSet,
                /* defStyleAttr = */ defStyle,
                /* defStyleRes = */ StyleRes.MaterialEditText)
                .build()
        ).apply {
            strokeColor = ColorStateList.valueOf(Color.TRANSPARENT)
            strokeWidth = this@ZenbefenMaterialEditText.strokeWidth.toFloat()
            fillColor = this@ZenbefenMaterialEditText.fillColor
        }

        background = shapeDrawable
    }
}
