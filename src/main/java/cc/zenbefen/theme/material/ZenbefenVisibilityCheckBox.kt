/*
 * Shows one of two texts according to a checked state and toggles on each click. Both constructors
 * read the checked and unchecked texts from Styleable.Z3, using the visibilityCheckBoxStyle theme
 * attribute and the widgetZenbefenVisibilityCheckBox style as defaults, and start unchecked. The
 * listener fires only through toggle, never on direct setChecked calls.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import app.resources5.ResourceIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs

public class ZenbefenVisibilityCheckBox : ZenbefenMaterialIconView, Checkable {

    @Suppress("ktlint:standard:backing-property-naming")
    private val _checkedText: String
    private val uncheckedText: String
    private var checked = false
    public var onCheckedChangeListener: ((view: ZenbefenVisibilityCheckBox, checked: Boolean) -> Unit)? =
        null

    public constructor(context: Context) : super(context) {
        val typedArray =
            context.obtainStyledAttributes(
                null,
                Styleable.Z3,
                ThemeAttrs.visibilityCheckBoxStyle,
                StyleRes.widgetZenbefenVisibilityCheckBox,
            )
        // When neither attributes, style nor theme supply Styleable.a4, the text falls back to
        // string resource ResourceIds.U9; Styleable.b4 likewise falls back to ResourceIds.V9.
        _checkedText =
            typedArray.getString(Styleable.a4) ?: context.getString(ResourceIds.U9)
        uncheckedText =
            typedArray.getString(Styleable.b4) ?: context.getString(ResourceIds.V9)
        typedArray.recycle()
        text = uncheckedText
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                Styleable.Z3,
                ThemeAttrs.visibilityCheckBoxStyle,
                StyleRes.widgetZenbefenVisibilityCheckBox,
            )
        _checkedText =
            typedArray.getString(Styleable.a4) ?: context.getString(ResourceIds.U9)
        uncheckedText =
            typedArray.getString(Styleable.b4) ?: context.getString(ResourceIds.V9)
        typedArray.recycle()
        text = uncheckedText
    }

    override fun isChecked(): Boolean = checked

    override fun performClick(): Boolean {
        // Toggling before super.performClick means any OnClickListener already sees the new state.
        toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        text = if (checked) _checkedText else uncheckedText
    }

    override fun toggle() {
        // Assigning isChecked goes through setChecked, so the text changes before the listener is
        // told the new value.
        isChecked = !checked
        onCheckedChangeListener?.invoke(this, checked)
    }
}
