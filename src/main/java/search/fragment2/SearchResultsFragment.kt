/*
 * Shows search results grouped by filter: a prompt row naming the query and a spacer, then for
 * each SearchFilterGroup a header followed by one row per filter, with matches of the query in
 * bold. newInstance stores the doc type, query and groups in the arguments; lazy properties read
 * them back, onCreateView installs the click handler, and onViewCreated fills the adapter through
 * buildItems. Item ids encode the group and filter indices. The click handler decodes them and
 * calls the parent's SearchCallbacks, either selecting a whole group or applying a single filter.
 */
package search.fragment2

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.ui.binding9.RecyclerBinding
import app.fields.FieldLabel
import app.fields.localizeField
import app.listitem.ListItem
import app.navigation.BaseStartFragment
import app.permission2.RecyclerGridOrientation
import app.permission2.getAppComponent
import app.resources5.ResourceIds
import app.search.SearchFilterGroup
import app.util.ZenbefenListAdapter
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.theme.material.clearInsetsListener
import search.fragment.SearchCallbacks

class SearchResultsFragment : BaseStartFragment() {

    private val docType by lazy {
        arguments?.getSerializableFromBundle("docType", DocType::class.java)
            ?: DocType.DEVICE
    }

    /**
     * Typed getter on API 33 and up, with a cast per element below that; a missing argument gives
     * an empty array, so only the prompt and spacer are shown.
     */
    private val filters by lazy {
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArray("filters", SearchFilterGroup::class.java)
        } else {
            arguments?.getParcelableArray("filters")
        }?.map { it as SearchFilterGroup }?.toTypedArray()
            ?: emptyArray()
    }

    /**
     * A missing query becomes empty, and buildItems then leaves filter rows without bold.
     */
    private val query by lazy {
        arguments?.getString("query").orEmpty()
    }

    /**
     * Non-null only between onCreateView and onDestroyView, which is the window where the !! uses
     * below are valid.
     */
    private var binding: RecyclerBinding? = null

    override fun createOrientationHelper(): RecyclerGridOrientation =
        RecyclerGridOrientation(binding!!.root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerBinding.inflate(inflater, container, false)

        val adapter = ZenbefenListAdapter()
        // Negative ids (the prompt -1 and the spacer -2) are ignored. For example, id 20004 gives
        // groupIndex 2 and filterIndex 3, while header id 20000 gives filterIndex -1. Decoding
        // only holds while every group has fewer than 10000 filters.
        adapter.setOnListItemClickListenerFallback { position ->
            if (position >= 0) {
                // Position is groupIndex * 10000 + filterIndex + 1; the group header itself uses offset 0
                val groupIndex = position / 10000
                val filterIndex = ((position % 10000)) - 1
                // groupIndex is the group's index in the arguments array, including for the group
                // shown first.
                val group = filters[groupIndex]

                val parent = parentFragment as? SearchCallbacks
                if (filterIndex == -1) {
                    parent?.onFilterGroupSelected(group)
                } else {
                    parent?.applyFilter(group, group.filters[filterIndex])
                }
            }
        }
        binding!!.root.adapter = adapter
        binding!!.root.clearInsetsListener()

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.root?.adapter as ZenbefenListAdapter?)?.clearItems()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        (binding?.root?.adapter as? ZenbefenListAdapter)?.apply {
            // The query is passed along so that buildItems can bold its matches in the prompt and
            // in the rows.
            updateItems(buildItems(requireContext(), query, filters, docType, getAppComponent().accountRepository))
        }
    }

    companion object Factory {

        fun newInstance(
            docType: DocType,
            query: String,
            filters: Array<SearchFilterGroup>,
        ) = SearchResultsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("docType", docType)
                putParcelableArray("filters", filters)
                putString("query", query)
            }
        }

        /**
         * The resulting order is: prompt, spacer, the "Name" group if present, then the remaining
         * groups in array order.
         */
        private fun buildItems(
            context: Context,
            query: String,
            filters: Array<SearchFilterGroup>,
            docType: DocType,
            accountRepository: AccountRepository,
        ) = mutableListOf<ListItem>(
            ListItem.PromptListItem(id = -1, title = SpannableStringBuilder(context.getString(ResourceIds.searchFor, query)).apply {
                // Searches the formatted prompt rather than the raw string, so the bold lands on
                // the query wherever the localized text places it.
                val inx = indexOf(query, 0, true)

                if (inx >= 0) {
                    setSpan(StyleSpan(Typeface.BOLD), inx, inx + query.length, 0)
                }
            })).apply {
            // Keeps a negative id so the click handler skips the spacer.
            this += ListItem.SpaceListItem(-2)

            // Appends one header with id groupIndex*10000, then its filter rows with ids offset by
            // 1 to 9999.
            fun addGroup(groupIndex: Int, group: SearchFilterGroup) {
                val title = when (val field = localizeField(group.title, docType, accountRepository)) {
                    is FieldLabel.Localized -> context.getString(field.fieldResId)
                    is FieldLabel.Unmapped -> field.field
                }

                // The subtitle shows the group's own count, formatted through a string resource.
                this += ListItem.HeaderListItem(
                    id = groupIndex * 10000,
                    title = title,
                    subtitle = context.getString(ResourceIds.filterCount, group.count),
                )
                group.filters.forEachIndexed { index, filter ->
                    this += ListItem.TitleCountListItem(
                        id = groupIndex * 10000 + index + 1,
                        title = if (query.isEmpty()) {
                            filter.title
                        } else {
                            SpannableStringBuilder(filter.title).apply {
                                val inx = filter.title.indexOf(query, 0, true)

                                if (inx >= 0) {
                                    setSpan(StyleSpan(Typeface.BOLD), inx, inx + query.length, 0)
                                }
                            }
                        },
                        count = filter.count,
                    )
                }
            }

            // The first group titled "Name" is listed first, yet it keeps its array index in its
            // ids, so clicks still decode to the right group.
            filters.indexOfFirst { it.title == "Name" }.let {
                if (it >= 0) {
                    addGroup(it, filters[it])
                }
            }

            // Every group titled "Name" is skipped here; only the first of them was added above.
            filters.forEachIndexed { index, group ->
                if (group.title != "Name") {
                    addGroup(index, group)
                }
            }
        }.toTypedArray()
    }
}
