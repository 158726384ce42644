/*
 * A list row that shows a title, an optional subtitle, an optional label with a start icon, and an
 * optional start icon beside an image with rounded corners. init inflates IconImageBinding into
 * this view, attaches TitleStyler and SubtitleStyler to the title and subtitle views, and hides
 * the optional views. After that, each setter fills its own view and shows or hides it.
 * setImageUrl uses three cases: it clears the image, draws a named icon, or loads the image
 * through serverData. Pending image loads are cancelled when the row is detached. labelIconColor
 * is shared between setLabelIcon and setLabelIconColor.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.dpToPx
import cc.zenbefen.theme.material.loadImage
import cc.zenbefen.theme.material.resolveThemeColor
import cc.zenbefen.theme.material.setStartIconByNameTinted
import cc.zenbefen.theme.utils.IconFontDrawable
import cc.zenbefen.theme.utils.ThemeIcons.IconSpec
import cc.zenbefen.theme.utils.RoundedOutlineProvider
import cc.zenbefen.theme.utils.IconNameChecker
import app.ui.binding9.IconImageBinding
import app.util2.LinkUtils.enableLinkMovement
import coil.dispose
import app.res3.ThemeAttrs

class ZenbefenListItemBlockImageLayout : BlockImageListItemBase {
    /**
     * Must be assigned before setImageUrl receives a value that is neither empty nor an icon name,
     * because that branch reads it to build the image address. Reading it while unassigned throws.
     */
    lateinit var serverData: ServerData
    private lateinit var binding: IconImageBinding
    private lateinit var titleHelper: TitleStyler
    private lateinit var subtitleHelper: SubtitleStyler
    /**
     * The tint passed with every setLabelIcon call. setLabelIconColor stores the latest value
     * here, which lets it skip repeated values.
     */
    private var labelIconColor: Int = 2

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        // The binding is inflated first because the stylers below are built from its views. The
        // optional views then start hidden, and only the setters make them visible.
        binding = IconImageBinding.inflate(LayoutInflater.from(context), this)

        titleHelper = TitleStyler(binding.primaryText)
        subtitleHelper = SubtitleStyler(binding.subtitle)

        binding.secondaryText.visibility = GONE
        binding.subtitle.visibility = GONE
        binding.icon.visibility = GONE

        // clip the image to a rounded outline
        binding.image.outlineProvider = RoundedOutlineProvider(8f.dpToPx())
        binding.image.clipToOutline = true
    }

    fun setSubtitle(subtitle: CharSequence?) {
        setSubtitleText(subtitle, false, false)
    }

    fun setSubtitle(@StringRes strId: Int) {
        binding.subtitle.setText(strId)
        // Visibility follows the text the view resolved, so a resource that resolves to an empty
        // string hides the subtitle.
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = GONE
        } else {
            binding.subtitle.visibility = VISIBLE
        }
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper.setStyle(mode)
    }

    fun setSubtitleText(
        sequence: CharSequence?,
        enableInResponder: Boolean,
        enableInNestedClickableScrollingView: Boolean) {
        binding.subtitle.text = sequence
        // Link handling is set up only for non-empty text. enableInResponder takes precedence over
        // the nested-view flag, and when both flags are false the earlier movement method stays in
        // place.
        if (TextUtils.isEmpty(binding.subtitle.text)) {
            binding.subtitle.visibility = GONE
        } else {
            if (enableInResponder) {
                enableLinkMovement(binding.subtitle, 7)
            } else if (enableInNestedClickableScrollingView) {
                binding.subtitle.linksClickable = true
                binding.subtitle.movementMethod = LinkMovementMethod.getInstance()
            }
            binding.subtitle.visibility = VISIBLE
        }
    }

    fun setTitle(title: CharSequence?) {
        setTitleText(title, false, false)
    }

    fun setTitle(@StringRes strId: Int) {
        // Neither setTitle overload nor setTitleText changes the title view's visibility, so an
        // empty title keeps its view.
        binding.primaryText.setText(strId)
    }

    fun setTitleMode(mode: Int) {
        titleHelper.setStyle(mode)
    }

    fun setTitleText(
        title: CharSequence?,
        enableInResponder: Boolean,
        enableInNestedClickableScrollingView: Boolean
    ) {
        binding.primaryText.text = title
        if (enableInResponder) {
            enableLinkMovement(binding.primaryText, 7)
        } else if (enableInNestedClickableScrollingView) {
            binding.primaryText.linksClickable = true
            binding.primaryText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setImageUrl(url: String?) {
        // Null or empty clears the image, an icon name draws that icon, and any other value is
        // treated as a server path.
        if (url.isNullOrEmpty()) {
            binding.image.dispose()
            binding.image.setImageBitmap(null)
        } else if (IconNameChecker.isIconName(url)) {
            binding.image.dispose()
            // dispose runs first so that a request still in flight cannot later replace the icon.
            binding.image.setZenbefenImage(IconSpec.parse(url))
        } else {
            // The !! throws if getServerImageUrl returns null for this value.
            binding.image.loadImage(serverData.getServerImageUrl(url)!!)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any load still running, so no result is delivered to a row that has left the
        // window.
        binding.image.dispose()
    }

    fun setLabel(title: CharSequence?) {
        if (TextUtils.isEmpty(title)) {
            binding.secondaryText.visibility = GONE
        } else {
            binding.secondaryText.text = title
            binding.secondaryText.visibility = VISIBLE
        }
    }

    fun setLabel(@StringRes strId: Int) {
        binding.secondaryText.setText(strId)
        // Unlike the CharSequence overload, this shows the label without checking whether the
        // resource text is empty.
        binding.secondaryText.visibility = VISIBLE
    }

    fun setLabelIcon(icon: String?) {
        binding.secondaryText.setStartIconByNameTinted(icon, labelIconColor)
    }

    fun setLabelIconColor(iconColor: Int) {
        if (labelIconColor == iconColor) return
        labelIconColor = iconColor

        // compoundDrawablesRelative is ordered start, top, end, bottom, so index 0 is the label's
        // start icon. If that icon is not an IconFontDrawable, only the stored color changes, and
        // it applies at the next setLabelIcon.
        val drawables = binding.secondaryText.compoundDrawablesRelative
        val iconDrawable = drawables[0]

        if (iconDrawable is IconFontDrawable) {
            val color = resolveThemeColor(iconColor)
            iconDrawable.setColor(color)
        }
    }

    fun setStartIcon(icon: String?) {
        if (TextUtils.isEmpty(icon)) {
            binding.icon.visibility = GONE
        } else {
            binding.icon.setIcon(icon)
            binding.icon.visibility = VISIBLE
        }
    }

    fun setStartIconColor(color: Int) {
        binding.icon.setColor(color)
    }
}
