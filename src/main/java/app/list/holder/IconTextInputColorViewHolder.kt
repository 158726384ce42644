/*
 * Binds a row that combines a label with a label icon, a color picker, an icon and a text input.
 * It turns the row view's untyped callbacks into three Int-keyed listeners that callers set after
 * construction. The callbacks are registered once in init and read the listener fields each time
 * they fire, so a setter or clearListeners takes effect without registering again. Binding sends
 * each part of the item to the row view and picks either the resource-id field or the plain field.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.NotificationConfig
import app.util2.StringUtils

class IconTextInputColorViewHolder(
    private val binding: NotificationConfig
) : ListItemViewHolder(binding.root) {

    /**
     * Null drops icon clicks. The init callback reads this field on every click rather than
     * capturing it once.
     */
    private var iconClickListener: ((Int) -> Unit)? = null

    fun getIconClickListener(): ((Int) -> Unit)? = iconClickListener

    fun setIconClickListener(audioIconClickListener: ((Int) -> Unit)?) {
        this.iconClickListener = audioIconClickListener
    }

    private var textInputListener: ((Int, String, String?) -> Unit)? = null

    fun getTextInputChangedListener(): ((Int, String, String?) -> Unit)? = textInputListener

    fun setTextInputChangedListener(listener: ((Int, String, String?) -> Unit)?) {
        this.textInputListener = listener
    }

    private var colorClickListener: ((Int) -> Unit)? = null

    fun getColorClickListener(): ((Int) -> Unit)? = colorClickListener

    fun setColorClickListener(colorClickListener: ((Int) -> Unit)?) {
        this.colorClickListener = colorClickListener
    }

    init {
        // The id arrives untyped and is cast to Int, so an id of any other type throws
        // ClassCastException. The value goes through toString, and null stays null. The text
        // listener gets (id, action, value).
        binding.root.onTextInputChangedListener = {
            id, action, value -> textInputListener?.invoke(id as Int, action, value?.toString())
        }
        binding.root.onColorClickListener = { colorClickListener?.invoke(it as Int) }
        binding.root.onIconClickListener = { iconClickListener?.invoke(it as Int) }
    }

    /**
     * The view's callbacks stay registered after this. They only stop reaching a caller, because
     * the fields they read are now null.
     */
    override fun clearListeners() {
        super.clearListeners()
        iconClickListener = null
        textInputListener = null
        colorClickListener = null
    }

    override fun bindItem(item: ListItem) {
        // The cast throws if the adapter gives this holder any type other than
        // TextInputColorListItem.
        bindItem(item as ListItem.TextInputColorListItem)
    }

    fun bindItem(item: ListItem.TextInputColorListItem) {
        // -1 marks the field as unset, so the label falls back to textId.
        if (item.labelResId != -1) {
            // Any value other than -1 goes to the view as a resource id, and -1 falls back to the
            // plain label.
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }

        binding.root.setLabelIconColor(item.labelIconColor)
        // A value other than -1 is read as a string resource. With -1, labelIcon goes through
        // StringUtils.unescapeHexChar instead.
        if (item.labelIconResId != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.labelIconResId))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        // The color, icon and text-input parts each get their own id along with their value. The
        // text input also gets a hint resource.
        binding.root.setColorItem(item.colorId, item.color)

        binding.root.setIconItem(item.iconId, item.icon)

        binding.root.setTextInputItem(item.textId, item.value, item.hintResId)
    }
}
