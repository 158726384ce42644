/*
 * A vertical layout that inflates a label-and-value layout into itself and binds its two text
 * views. The constructors read the layout resource and the text alignment from XML attributes.
 * Without attributes, they fall back to a default layout and MIDDLE alignment. After that, the
 * setters write text, icons and colours to the label or value. They take either one colour or a
 * ThemeColor pair, and the pair method passes both its dark and light colours to the child. The
 * formatted-value setters send raw text through WidgetDisplayValue before showing it.
 */
package cc.zenbefen.theme

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.enums.TextAlignment as TextAlign
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.utils.widget.WidgetDisplayValue

import app.res3.LayoutIds
import app.res3.Styleable

import databinding.LabelValueBinding

class LabelValueView : LinearLayout {

  /**
   * Holds the alignment last applied to both children. It starts as MIDDLE.
   */
  private var textAlignment: TextAlign = TextAlign.MIDDLE
  constructor(context: Context) : super(context) {
    configure(context, null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    configure(context, attrs)
  }

  /**
   * Must finish before any setter runs, since every setter goes through binding.
   */
  private fun configure(context: Context, attrs: AttributeSet?) {
    orientation = VERTICAL
    val resId: Int = if (attrs != null) {
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.labelValueAttrs)
        // The attribute is read as an enum ordinal, so 0 picks the first TextAlign constant, and
        // it must be a valid index.
        textAlignment = TextAlign.values()[typedArray.getInt(Styleable.labelValueTextAlignment, 0)]
        // A custom layout must still contain the label and value views that LabelValueBinding
        // expects.
        val layoutId = typedArray.getResourceId(Styleable.labelValueLayoutRes, LayoutIds.labelValueLayout)
        // The typed array is recycled once both values are read.
        typedArray.recycle()
        layoutId
    } else {
      textAlignment = TextAlign.MIDDLE
      LayoutIds.labelValueLayout
    }

    // Inflating with this as the root attaches the children directly, so bind can find them on
    // this view.
    inflate(context, resId, this)
    binding = LabelValueBinding.bind(this)

    // The alignment is applied only after binding exists, because it sets gravity on the bound
    // children.
    setTextAlignment(textAlignment)
  }

  private lateinit var binding: LabelValueBinding

  fun setStartIconWithColor(icon: String?, color: Int) {
    binding.label.setStartIcon(icon)
    binding.label.setThemeDependantIconColor(color)
  }

  fun setStartIconWithTheme(icon: String?, color: ThemeColor) {
    binding.label.setStartIcon(icon)
    binding.label.setDualIconColors(color.darkColor, color.lightColor)
  }

  fun setTextWithColor(text: String?, color: Int) {
    binding.label.text = text
    binding.label.setThemeDependantTextColor(color)
  }

  fun setTextWithTheme(text: String?, color: ThemeColor) {
    binding.label.text = text
    binding.label.setDualTextColors(color.darkColor, color.lightColor)
  }

  fun setValueWithColor(text: CharSequence?, color: Int) {
    binding.value.text = text
    binding.value.setThemeDependantTextColor(color)
  }

  /**
   * The colour is set first. The text is then built from the data stream, and forceParse asks the
   * builder to parse the value.
   */
  fun setFormattedValue(text: String?, color: Int, dataStream: ValueDataStream?, forceParse: Boolean = false) {
    binding.value.setThemeDependantTextColor(color)
    binding.value.text = WidgetDisplayValue.builder()
      .dataStream(dataStream)
      .value(text)
      .parseValue(forceParse)
      .build()
      .formattedValue
  }

  fun setFormattedValueWithTheme(
    text: String?,
    color: ThemeColor,
    dataStream: ValueDataStream?,
    forceParse: Boolean = false
  ) {
    binding.value.setDualTextColors(color.darkColor, color.lightColor)
    binding.value.text = WidgetDisplayValue.builder()
      .dataStream(dataStream)
      .value(text)
      .parseValue(forceParse)
      .build()
      .formattedValue
  }

  fun setLabel(text: String?) {
    binding.label.text = text
  }

  fun setLabelVisibility(visible: Boolean) {
    binding.label.visibility = if (visible) View.VISIBLE else View.GONE
  }

  /**
   * Both children get the same gravity, so label and value always line up together.
   */
  fun setTextAlignment(textAlignment: TextAlign) {
    this.textAlignment = textAlignment
    binding.label.gravity = textAlignment.gravity
    binding.value.gravity = textAlignment.gravity
  }

  fun setTextSize(textSize: Float) {
    // The size is in raw pixels, not sp, so callers must convert any scaled size first.
    binding.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
  }

  fun setValue(text: CharSequence?) {
    binding.value.text = text
  }
}
