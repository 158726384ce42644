/*
 * Builds a block-style list item with a title, an optional label, start and end icons and a
 * subtitle arranged around a swappable button. init reads the button type from styled attributes,
 * inflates the base layout and then calls inflateButton. inflateButton picks one of four button
 * layouts by type and wires the button's click to the listener stored by setOnClickListener. Text
 * setters hide the subtitle and label when given empty text, and setButtonType re-inflates only
 * when the type changes. Button setters do nothing while no button view was found.
 */
package cc.zenbefen.theme.list.widget

import com.zenbefen.android.R

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.ZenbefenMaterialButton
import cc.zenbefen.theme.material.ZenbefenMaterialIconView
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import com.google.android.material.color.MaterialColors
import app.util2.LinkUtils
/**
 * Block layout list item
 *
 *   ___________________
 *   |                 |
 *   |__Title___Label__|
 *   |                 |
 *   |    [ bttn ]     |
 *   |                 |
 *   |__Subtitle_______|
 *   |  View           |
 *   |_________________|
 */
class ZenbefenListItemButtonBlockLayout : ZenbefenListItemLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, R.attr.listItemStyle)

    /**
     * Each view is looked up on first access, so none may be read before init has inflated the
     * layout; the !! throws if the id is absent.
     */
    private val label: ZenbefenMaterialTextView by lazy { findViewById<ZenbefenMaterialTextView>(R.id.label)!! }
    private val title: ZenbefenMaterialTextView by lazy { findViewById<ZenbefenMaterialTextView>(R.id.title)!! }
    private val subtitle: ZenbefenMaterialTextView by lazy { findViewById<ZenbefenMaterialTextView>(R.id.subtitle)!! }
    private val iconStart: ZenbefenMaterialIconView by lazy { findViewById<ZenbefenMaterialIconView>(R.id.icon_start)!! }
    private val iconEnd: ZenbefenMaterialIconView by lazy { findViewById<ZenbefenMaterialIconView>(R.id.icon_end)!! }

    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler

    /**
     * Selects the layout inflateButton uses; init reads it from the buttonType attribute with a
     * default of 0.
     */
    private var buttonType = 0

    /**
     * Null until inflateButton runs, or if the inflated layout has no R.id.button view; every
     * button setter uses ?. and does nothing in that case.
     */
    private var button: ZenbefenMaterialButton? = null
    /**
     * The override stores the listener without passing it to super, so clicks on the item itself
     * don't reach it; only the button's click handler calls it, passing this layout as the view.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * Passed both to setStartIconByNameTinted and to resolveThemeColor, so the label icon is
     * tinted with the same value either way; starts at 2.
     */
    private var labelIconColor = 2

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)

        // The try/finally recycles the typed array even if reading the integer throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ListItemButtonBlockLayout)
        try {
            buttonType = a.getInteger(R.styleable.ListItemButtonBlockLayout_buttonType, 0)
        } finally {
            a.recycle()
        }
        // The base layout must be inflated before inflateButton looks up buttonContainer and
        // before the title and subtitle stylers look up their views.
        View.inflate(context, R.layout.block_layout_noicon, this)
        inflateButton()

        titleHelper = TitleStyler(findViewById<TextView>(R.id.title)!!)
        subtitleHelper = SubtitleStyler(findViewById<TextView>(R.id.subtitle)!!)
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
    }

    /**
     * focusable takes precedence over isLastBadge; when both are false, a movement method set by
     * an earlier call is left in place.
     */
    fun setTitleText(titleText: CharSequence?, focusable: Boolean, isLastBadge: Boolean) {
        title.text = titleText
        if (focusable) {
            LinkUtils.enableLinkMovement(
                title,
                7
            )
        } else if (isLastBadge) {
            title.setLinksClickable(true)
            title.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }

    fun setSubtitleText(subtitleText: CharSequence?, focusable: Boolean, isLastBadge: Boolean) {
        subtitle.text = subtitleText
        // Tests the text the view now holds, so null and "" both hide the subtitle.
        if (TextUtils.isEmpty(subtitle.text)) {
            subtitle.visibility = GONE
        } else {
            if (focusable) {
                LinkUtils.enableLinkMovement(
                    subtitle,
                    7
                )
            } else if (isLastBadge) {
                subtitle.setLinksClickable(true)
                subtitle.setMovementMethod(LinkMovementMethod.getInstance())
            }
            subtitle.visibility = VISIBLE
        }
    }

    fun setTitle(titleText: CharSequence?) {
        setTitleText(titleText, false, false)
    }

    /**
     * Unlike the CharSequence overload, this sets no link handling.
     */
    fun setTitle(titleResId: Int) {
        title.setText(titleResId)
    }

    fun setSubtitle(subtitleText: CharSequence?) {
        setSubtitleText(subtitleText, false, false)
    }

    /**
     * Applies the same visibility rule as setSubtitleText, but with no link setup.
     */
    fun setSubtitle(subtitleResId: Int) {
        subtitle.setText(subtitleResId)
        if (TextUtils.isEmpty(subtitle.text)) {
            subtitle.visibility = GONE
        } else {
            subtitle.visibility = VISIBLE
        }
    }

    fun setStartIcon(icon: String?) {
        // A null or empty name hides the icon and leaves the previous icon set on the view.
        if (TextUtils.isEmpty(icon)) {
            iconStart.visibility = GONE
            return
        }

        iconStart.setIcon(icon)
        iconStart.visibility = VISIBLE
    }

    fun setStartIconColor(color: Int) {
        iconStart.setColor(color)
    }

    fun setEndIcon(icon: String?) {
        if (TextUtils.isEmpty(icon)) {
            iconEnd.visibility = GONE
            return
        }

        iconEnd.setIcon(icon)
        iconEnd.visibility = VISIBLE
    }

    fun setEndIconColor(color: Int) {
        iconEnd.setColor(color)
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setLabelIcon(icon: String?) {
        label.setStartIconByNameTinted(icon, labelIconColor)
    }

    fun setLabelIconColor(color: Int) {
        // Returns early when the color is unchanged. Otherwise it recolors the current start
        // drawable only if it is an IconFontDrawable; any other drawable picks up the color on the
        // next setLabelIcon.
        if (labelIconColor == color) return

        labelIconColor = color
        val drawable = label.compoundDrawablesRelative[0]
        if (drawable is IconFontDrawable) {
            drawable.setColor(ThemeColors.resolveThemeColor(this, labelIconColor))
        }
    }

    fun setLabel(labelText: CharSequence?) {
        // Empty text hides the label but keeps its previous text.
        if (TextUtils.isEmpty(labelText)) {
            label.visibility = GONE
        } else {
            label.text = labelText
            label.visibility = VISIBLE
        }
    }

    /**
     * Always shows the label, even when the resource text is empty.
     */
    fun setLabel(labelTextId: Int) {
        label.setText(labelTextId)
        label.visibility = VISIBLE
    }

    fun setButtonIcon(iconResId: Int) {
        button?.setZenbefenIcon(iconResId)
    }

    fun setButtonIconColor(color: Int) {
        button?.let {
            // MaterialColors.getColor treats color as a theme attribute id and resolves it against
            // the button's context.
            it.iconTint = ColorStateList.valueOf(MaterialColors.getColor(it, color))
        }
    }

    fun setButtonText(buttonText: CharSequence?) {
        button?.text = buttonText
    }

    fun setButtonText(buttonTextId: Int) {
        button?.setText(buttonTextId)
    }

    /**
     * Re-inflation creates a new button, so text, icon and tint set on the old one must be applied
     * again after a type change.
     */
    fun setButtonType(buttonType: Int) {
        if (this.buttonType == buttonType) return

        this.buttonType = buttonType
        inflateButton()
    }

    private fun inflateButton() {
        // Throws if the base layout has no buttonContainer, which is why this runs only after the
        // base inflate.
        val frameLayout: FrameLayout = findViewById<FrameLayout>(R.id.buttonContainer)!!
        val childCount = frameLayout.childCount
        if (childCount > 0) {
            frameLayout.removeAllViews()
            // Clears the old button's click lambda once it is detached, so the removed view no
            // longer calls back into this layout.
            button?.setOnClickListener(null)
        }
        // Types 0 to 3 each choose their own layout; any other value falls back to the same layout
        // as 0.
        when (buttonType) {
            0 -> View.inflate(context, R.layout.block_layout_button_main, frameLayout)
            1 -> View.inflate(context, R.layout.block_layout_button_constant, frameLayout)
            2 -> View.inflate(context, R.layout.block_layout_button_triad, frameLayout)
            3 -> View.inflate(context, R.layout.block_layout_button_dark, frameLayout)
            else -> View.inflate(context, R.layout.block_layout_button_main, frameLayout)
        }
        button = findViewById<ZenbefenMaterialButton>(R.id.button)
        // The lambda reads onClickListener at click time, so setOnClickListener works whether it
        // is called before or after inflation.
        button?.setOnClickListener { onClickListener?.onClick(this@ZenbefenListItemButtonBlockLayout) }
    }
}
