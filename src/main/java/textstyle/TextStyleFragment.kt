/*
 * Shows a searchable list of the styles in TextStyle.SORTED, with each title drawn in that style's
 * own text appearance, and applies the picked style to the widget being built. newInstance stores
 * the current style under the "selection" argument, which getInitialSelection reads back to mark
 * the selected row. The WidgetConstructorViewModel is scoped to the activity, so the change is
 * made on the same model the activity's other fragments use. After applying a pick, the fragment
 * pops itself off the back stack. Filtering, row styling and corner shapes are handled by
 * TextStyleAdapter.
 */
package textstyle

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.res3.ThemeAttrs
import app.ui.binding9.ListItemTitleSubtitleBinding
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.enums.TextStyle
import cc.zenbefen.model.core.widget.TextStyleWidget
import cc.zenbefen.theme.list.getTextAppearance
import cc.zenbefen.theme.material.ThemeColors
import com.google.android.material.color.MaterialColors
import app.dialogs.SearchFragment
import app.resources5.ResourceIds
import app.util2.getSerializableFromBundle
import org.apache.commons.lang3.StringUtils

class TextStyleFragment : SearchFragment<TextStyle, TextStyleFragment.TextStyleViewHolder>() {
    private val viewModel: WidgetConstructorViewModel by activityViewModels()

    override fun createAdapter(isSearching: Boolean): SearchFragment.SearchFragmentAdapter<TextStyle, TextStyleViewHolder> {
        return TextStyleAdapter()
    }

    override fun getTitle(): String? {
        return getString(ResourceIds.text_style)
    }

    override fun isHeaderShown(): Boolean {
        return false
    }

    override fun getItems(): Array<out TextStyle?>? {
        return TextStyle.SORTED
    }

    override fun getInitialSelection(): TextStyle? {
        val bundle = arguments
        // Returns null when the fragment has no arguments, for example when it was created without
        // newInstance.
        return bundle?.getSerializableFromBundle("selection", TextStyle::class.java)
    }

    override fun onItemSelected(position: Int, item: TextStyle?) {
        // A null item does nothing and leaves the fragment open.
        item?.let { selectedStyle ->
            viewModel.applyWidgetChange {
                // A widget that is not a TextStyleWidget is left unchanged, but the change lambda
                // still returns true.
                if (it is TextStyleWidget) {
                    it.textStyle = selectedStyle
                }

                true
            }

            parentFragmentManager.popBackStack()
        }
    }

    class TextStyleViewHolder(val binding: ListItemTitleSubtitleBinding) : RecyclerView.ViewHolder(binding.root)

    class TextStyleAdapter : SearchFragment.SearchFragmentAdapter<TextStyle, TextStyleViewHolder>(false) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TextStyleViewHolder {
            val binding = ListItemTitleSubtitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).apply {
                // The title mode, subtitle mode and secondary subtitle color are set once for each
                // inflated holder, not on every bind.
                root.setTitleMode(10)
                root.setSubtitleMode(21)
                root.setSubtitleColor(MaterialColors.getColor(root, ThemeAttrs.secondaryTextColor))
            }

            return TextStyleViewHolder(binding)
        }

        override fun onBindViewHolder(holder: TextStyleViewHolder, position: Int) {
            val listItemLayout = holder.binding.root

            if (headerPosition == position) {
                listItemLayout.setTitle(ResourceIds.header_title)
            } else {
                val style = getItem(position) as TextStyle
                listItemLayout.setTitle(style.name)
                // The subtitle is cleared on every bind so that a recycled row shows none.
                listItemLayout.setSubtitle(null as CharSequence?)

                val typedValue = TypedValue()
                val theme = listItemLayout.context.theme
                // getTextAppearance gives a theme attribute. Resolving it with resolveRefs set to
                // true yields the style resource it points to, or 0 when the theme has none, in
                // which case the title's appearance is not changed.
                theme.resolveAttribute(style.getTextAppearance(), typedValue, true)
                if (typedValue.resourceId != 0) {
                    val titleView = listItemLayout.getTitleView()
                    TextViewCompat.setTextAppearance(titleView, typedValue.resourceId)
                    // The text color is set again after the appearance is applied, so the title
                    // uses the color from ThemeColors.resolveThemeColor.
                    titleView.setTextColor(ThemeColors.resolveThemeColor(titleView, 0))
                }
            }

            listItemLayout.isSelected = position == getSelectedPosition()

            bindTag(holder, position)

            // Corner modes follow the row's place in the list. With an itemCount of 3, positions
            // 0, 1 and 2 get modes 2, 1 and 3, and a single row gets mode 4.
            if (position == 0) {
                if (itemCount == 1) {
                    listItemLayout.setCornersMode(4)
                } else {
                    listItemLayout.setCornersMode(2)
                }
            } else if (position == itemCount - 1) {
                listItemLayout.setCornersMode(3)
            } else {
                listItemLayout.setCornersMode(1)
            }
        }

        /**
         * Returns null, not an empty array, both when the filter is shorter than three characters
         * and when no name matches. Matching is a case-insensitive substring test on the enum
         * name, so "ABC" and "abc" select the same styles.
         */
        override fun filterItems(filter: String): Array<TextStyle>? {
            var result: Array<TextStyle>? = null
            val items = getItems()

            if (items != null && filter.length >= 3) {
                for (item in items) {
                    if (item is TextStyle && StringUtils.containsIgnoreCase(item.name, filter)) {
                        // The first match starts a new one-element array; each later match
                        // produces a copy with that item appended.
                        result = if (result == null) {
                            arrayOf<TextStyle>() + item
                        } else {
                            result + item
                        }
                    }
                }
            }

            return result
        }
    }

    companion object {
        /**
         * The style is stored in the bundle as a Serializable under "selection", the same key that
         * getInitialSelection reads.
         */
        fun newInstance(selection: TextStyle): TextStyleFragment {
            return TextStyleFragment().apply {
                arguments = bundleOf("selection" to selection)
            }
        }
    }
}
