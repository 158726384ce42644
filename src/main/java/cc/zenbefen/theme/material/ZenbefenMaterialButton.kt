/*
 * MaterialButton that takes icon-font icons from an XML attribute or from setters, capitalises
 * every text set through setText, and turns off text selection, autofill and long-click. Both
 * constructors run initFromAttributes after MaterialButton's own constructor, so its iconSize and
 * iconTint are already read when the icon is built. The long-click overrides swallow a
 * NullPointerException from super on devices that isSamsungOldDevice accepts.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import cc.zenbefen.theme.utils.BadgedIconFontDrawable
import com.google.android.material.button.MaterialButton
import app.util2.TextFormatUtils.capitalizeWords
import app.util2.DeviceUtils.isSamsungOldDevice
import app.res3.Styleable

open class ZenbefenMaterialButton : MaterialButton {

    @Suppress("unused")
    constructor(context: Context) : super(context) {
        initFromAttributes(context, null)
    }

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    private fun initFromAttributes(
        context: Context,
        attrs: AttributeSet?
    ) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                Styleable.ThemedButton
            )
            val iconName = a.getString(Styleable.ThemedButton_icon)
            a.recycle()

            if (iconName != null) {
                // An iconSize of 0 falls back to dpToPxInt(20); any non-zero size from the style
                // is kept.
                val size = if (iconSize == 0) dpToPxInt(20) else iconSize
                icon = iconBuilderSized(
                    this,
                    iconName,
                    size
                ).tint(iconTint).build()
            }
        }

        // Button text is never selectable, autofilled or long-clickable
        setTextIsSelectable(false)
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importantForAutofill = IMPORTANT_FOR_AUTOFILL_NO
        }
        
        // Long-click is off for normal touch, but the performLongClick overrides below can still
        // be reached by direct calls.
        isLongClickable = false
    }

    @Suppress("unused")
    fun setZenbefenIconWithBadge(iconRes: Int) {
        setZenbefenIconWithBadge(resources.getString(iconRes))
    }

    @Suppress("unused")
    fun setZenbefenIconWithBadge(iconName: String?) {
        // A null or empty name removes the icon.
        icon = iconName?.takeIf { it.isNotEmpty() }?.let {
            BadgedIconFontDrawable.newBuilder(
                context,
                it
            ).size(20f).tint(iconTint).build()
        } ?: null
    }

    fun setZenbefenIcon(iconRes: Int) {
        // Picks the path by resource type: a string id is read as an icon-font name, while a
        // drawable id goes to setIconResource unchanged.
        if ("string".equals(resources.getResourceTypeName(iconRes), ignoreCase = true)) {
            setZenbefenIcon(resources.getString(iconRes))
        } else {
            setIconResource(iconRes)
        }
    }

    fun setZenbefenIcon(iconName: String?) {
        // Always dpToPxInt(20) here, unlike the attribute path, which keeps a non-zero iconSize; a
        // null or empty name clears the icon.
        icon = iconName?.takeIf { it.isNotEmpty() }?.let {
            iconBuilderSized(this, it, dpToPxInt(20)).tint(
                iconTint
            ).build()
        } ?: null
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Applies to every caller, including TextView's constructor; setTextNoCapitalize skips
        // this by calling super directly.
        super.setText(capitalizeWords(text), type)
    }

    @Suppress("unused")
    fun setTextNoCapitalize(text: CharSequence?) {
        super.setText(text, TextView.BufferType.NORMAL)
    }

    override fun performLongClick(): Boolean {
        // Device specific way to prevent NPE
        return if (isSamsungOldDevice()) {
            // The NPE is caught and reported as handled (true); other devices call super directly.
            try {
                return super.performLongClick()
            } catch (ignore: NullPointerException) {
                true
            }
        } else {
            super.performLongClick()
        }
    }

    override fun performLongClick(x: Float, y: Float): Boolean {
        // Device specific way to prevent NPE
        return if (isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y)
            } catch (ignore: NullPointerException) {
                true
            }
        } else {
            super.performLongClick(x, y)
        }
    }

    companion object
}
