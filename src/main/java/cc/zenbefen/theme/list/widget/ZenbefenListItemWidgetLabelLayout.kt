/*
 * Provides a list-item row for editing one label: it inflates its own binding, and forwards edits
 * from the text input, the visibility switch and the icon button to two optional callbacks. All
 * three paths and setValue share a single mutable LabelListItemDTO. Each widget event first writes
 * its field into that object and then passes the same instance to the callback. setValue copies
 * incoming data into it before it pushes the values into the widgets.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import cc.zenbefen.theme.material.applyVisibilityState
import app.ui.binding9.LabelLayoutBinding
import app.listitem2.LabelListItemDTO
import app.res3.ThemeAttrs
import app.resources5.ResourceIds

class ZenbefenListItemWidgetLabelLayout : ZenbefenListItemLayout {
    /**
     * Assigned only in init, so setHint, setLabel and setValue throw until init has run.
     */
    private lateinit var binding: LabelLayoutBinding

    var onLabelChangedListener: (
        (ZenbefenListItemWidgetLabelLayout, LabelListItemDTO) -> Unit
    )? = null
    var onLabelIconClickListener: (
        (ZenbefenListItemWidgetLabelLayout, LabelListItemDTO) -> Unit
    )? = null

    /**
     * The same instance is handed to every callback, so a listener that keeps it will see later
     * edits change it; copy it to keep a snapshot.
     */
    private val label: LabelListItemDTO = LabelListItemDTO()

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemLayoutStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        ThemeAttrs.listItemLayoutStyle,
    )

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)

        val layoutBinding = LabelLayoutBinding.inflate(LayoutInflater.from(context), this)
        binding = layoutBinding

        layoutBinding.input.setLabelVisibility(false)
        layoutBinding.input.setLabel(ResourceIds.label)
        // The second argument to the callback is ignored, and every reported text change is stored
        // and forwarded, not only valid ones.
        layoutBinding.input.setOnTextValidationChanged { text, _ ->
            label.text = text
            onLabelChangedListener?.invoke(this, label)
        }

        layoutBinding.visibility.setOnCheckedChangeListener { _, isChecked ->
            label.visible = isChecked
            onLabelChangedListener?.invoke(this, label)
        }
        layoutBinding.visibility.applyVisibilityState()

        layoutBinding.icon.setOnClickListener {
            onLabelIconClickListener?.invoke(this, label)
        }
    }


    fun setHint(@StringRes hint: Int) {
        // -1 clears the hint instead of being looked up as a string resource.
        if (hint == -1) {
            binding.input.setHint(null)
        } else {
            binding.input.setHint(hint)
        }
    }


    fun setLabel(value: CharSequence?) {
        // TextUtils.isEmpty is true for both null and "". The title is then hidden, but its
        // previous text is left in place.
        val isEmpty = TextUtils.isEmpty(value)
        if (isEmpty) {
            binding.title.visibility = GONE
        } else {
            binding.title.text = value
            binding.title.visibility = VISIBLE
        }
    }

    /**
     * The title is always shown, even if the resource resolves to an empty string.
     */
    fun setLabel(@StringRes resId: Int) {
        binding.title.setText(resId)
        binding.title.visibility = VISIBLE
    }

    fun setValue(label: LabelListItemDTO) {
        // The fields are copied instead of the reference being stored, so later edits never change
        // the caller's object. Because the copy comes before the widget updates, any listener
        // those updates trigger already sees the new values.
        this.label.apply {
            iconOn = label.iconOn
            icon = label.icon
            text = label.text
            visible = label.visible
        }

        // When iconOn is false the icon is hidden, but setIcon still receives the value.
        binding.icon.visibility = if (label.iconOn) VISIBLE else GONE
        binding.icon.setIcon(label.icon)
        binding.input.setText(label.text)
        binding.visibility.isChecked = label.visible
    }
}
