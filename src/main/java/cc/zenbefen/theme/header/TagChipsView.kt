/*
 * Shows tags as a horizontally scrolling row of chips inside one LinearLayout. setTags makes the
 * chip count match the tag count by reusing the existing chips, removing extra ones from the end
 * or appending new ones. bindChip then colors each chip from its tag. Only newly created chips get
 * the base chip styling, because reused chips keep the styling they were given when created.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.res3.StyleRes
import app.res3.ThemeAttrs
import app.util2.ColorHelper
import cc.zenbefen.model.core.Tag
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.theme.list.ThemeAttributes
import cc.zenbefen.theme.material.ZenbefenMaterialChip
import cc.zenbefen.theme.material.ThemeColors
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.flexbox.FlexboxLayout
import theme.ThemeOverlayHelper

class TagChipsView : HorizontalScrollView {
    private lateinit var container: LinearLayout

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, ThemeAttrs.tagChipsStyle)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : this(context, attrs, defStyleAttr, StyleRes.tagChipsDefault)

    /**
     * The themed context is always built from tagChipsStyle and tagChipsOverlay, whatever
     * defStyleAttr is passed in.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(
        ThemeOverlayHelper.createThemedContext(
            context,
            attrs,
            ThemeAttrs.tagChipsStyle,
            StyleRes.tagChipsOverlay
        ),
        attrs,
        defStyleAttr,
        defStyleRes,
    ) {
        // Stretches the content to at least the viewport width when there are only a few chips.
        isFillViewport = true

        // The only child of the scroll view; every chip goes in here.
        container = LinearLayout(context)
        addView(
            container,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private var tagsData: Array<Tag>? = null

    private fun bindChip(
        chip: ZenbefenMaterialChip,
        tag: Tag,
        applyBaseStyle: Boolean = false,
    ) {
        // Only set for chips created in setTags, so rebinding a reused chip does not apply this
        // styling again.
        if (applyBaseStyle) {
            // tag chips
            androidx.core.widget.TextViewCompat.setTextAppearance(
                chip,
                ThemeAttributes.resolveAttr(chip.context, ThemeAttrs.chipBackground)
            )
            chip.chipStrokeColor = null
            chip.chipStrokeWidth = 0f
            chip.setPaddingRelative(
                8.dpToPxInt(),
                chip.paddingTop,
                8.dpToPxInt(),
                chip.paddingBottom,
            )
        }

        // A tag with no color gets the theme's default tag color.
        val color = tag.color?.let { ThemeColor.parseColor(it) }
            ?: ThemeColors.resolveThemeColor(chip, ThemeAttrs.defaultTagColor)

        val tintList = ColorStateList.valueOf(color)
        chip.chipBackgroundColor = tintList

        // Dark or transparent backgrounds get the light text color; any other color gets the dark
        // text color.
        when {
            ColorHelper.isDarkOrTransparent(color) -> chip.setTextColor(
                ThemeColors.resolveColorStateList(
                    chip,
                    ThemeAttrs.tagTextLight
                )
            )

            ColorHelper.isVeryLightColor(color) -> chip.setTextColor(
                ThemeColors.resolveColorStateList(
                    chip,
                    ThemeAttrs.tagTextDark
                )
            )

            else -> chip.setTextColor(
                ThemeColors.resolveColorStateList(
                    chip,
                    ThemeAttrs.tagTextDark
                )
            )
        }

        // Runs after the text color is chosen, so the icon tint matches the text.
        chip.chipIconTint = chip.textColors

        chip.text = tag.name
        chip.setZenbefenIcon(tag.icon)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled row is drawn at half opacity.
        alpha = if (enabled) 1f else 0.5f;
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // The listener is put on the inner container, not on the scroll view.
        container.setOnClickListener(l)
    }

    fun setTags(tags: Array<Tag>) {
        // Keeps a copy of each tag rather than the caller's instances.
        tagsData = tags.map { Tag(it) }.toTypedArray()

        val dstTagCount = tags.size
        val existingChildCount = container.childCount

        // For example, 5 chips and 3 tags removes indices 4 and 3 and rebinds 0 to 2, while 2
        // chips and 4 tags rebinds 0 and 1 and creates 2 and 3. An empty array removes every chip.
        when {
            // exact count match - just rebind data
            existingChildCount == dstTagCount -> {
                for (index in 0 until existingChildCount) {
                    // The cast holds because this method is the only place that adds views to the
                    // container, and it only adds chips.
                    val view = container.getChildAt(index) as ZenbefenMaterialChip
                    bindChip(view, tags[index])
                }
            }
            // need to remove views
            existingChildCount > dstTagCount -> {
                // last to start
                for (index in existingChildCount - 1 downTo dstTagCount) {
                    // Children are removed from the end so the remaining indices do not shift
                    // while the loop runs.
                    container.removeViewAt(index)
                }
                // start to dstTagCount
                for (index in 0 until dstTagCount) {
                    val view = container.getChildAt(index) as ZenbefenMaterialChip
                    bindChip(view, tags[index])
                }
            }
            // need to create views
            dstTagCount > existingChildCount -> {
                for (index in 0 until existingChildCount) {
                    val view = container.getChildAt(index) as ZenbefenMaterialChip
                    bindChip(view, tags[index])
                }
                for (index in existingChildCount until dstTagCount) {
                    val view = ZenbefenMaterialChip(context)
                    bindChip(view, tags[index], true)
                    val params = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Every chip after the first gets a start margin, so chips are spaced from
                        // each other but the first one has no leading gap.
                        if (index > 0) {
                            marginStart = 8.dpToPxInt()
                        }
                    }
                    container.addView(view, params)
                }
            }
        }
    }
}
