/*
 * Shows recent searches as a header with a clear action, followed by one row per stored
 * RecentSearchResult with its count. newInstance packs the doc type and results into the arguments
 * bundle, and the lazy properties read them back. onCreateView attaches the adapter and its click
 * handlers, and onViewCreated then fills it through buildItems. Clicks go to the parent fragment
 * when it implements SearchCallbacks: the header clears recent searches, and a row hands back its
 * result. The items and the binding are released in onDestroyView.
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
import app.search.RecentSearchResult
import app.util.ZenbefenListAdapter
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.theme.material.clearInsetsListener
import search.fragment.SearchCallbacks

class RecentSearchesFragment : BaseStartFragment() {

    /**
     * Read from the arguments once, on first access; a missing argument falls back to DEVICE.
     */
    private val docType by lazy {
        arguments?.getSerializableFromBundle("docType", DocType::class.java)
            ?: DocType.DEVICE
    }

    /**
     * API 33 and up use the typed getter, while older versions use the untyped one and cast each
     * element. A missing argument gives an empty array, so the list then holds only the header.
     */
    private val filters by lazy {
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArray("filters", RecentSearchResult::class.java)
        } else {
            arguments?.getParcelableArray("filters")
        }?.map { it as RecentSearchResult }?.toTypedArray() ?: emptyArray()
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every member that dereferences it with
     * !! must run inside that window.
     */
    private var binding: RecyclerBinding? = null

    /**
     * Must be called while the view exists, because the binding is dereferenced unchecked.
     */
    override fun createOrientationHelper(): RecyclerGridOrientation =
        RecyclerGridOrientation(binding!!.root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerBinding.inflate(inflater, container, false)

        val adapter = ZenbefenListAdapter()
        // Matches the header, which buildItems creates with id -1.
        adapter.setOnListItemClickListener(-1) {
            (parentFragment as? SearchCallbacks)?.onClearRecent()
        }
        // A row's id equals its index in filters, so the value maps straight back to the result;
        // negative values are skipped.
        adapter.setOnListItemClickListenerFallback { position ->
            if (position >= 0) {
                val filter = filters[position]
                (parentFragment as? SearchCallbacks)?.onRecentSelected(filter)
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
            // Runs after onCreateView has attached the adapter; if there is no binding, the safe
            // cast yields null and nothing is filled.
            updateItems(buildItems(filters, requireContext(), docType, getAppComponent().accountRepository))
        }
    }

    companion object Factory {

        fun newInstance(
            docType: DocType,
            filters: Array<RecentSearchResult>,
        ) = RecentSearchesFragment().apply {
            arguments = Bundle().apply {
                putSerializable("docType", docType)
                putParcelableArray("filters", filters)
            }
        }

        /**
         * Builds the header (id -1) followed by one row per result, in array order.
         */
        private fun buildItems(
            filters: Array<RecentSearchResult>,
            context: Context,
            docType: DocType,
            accountRepository: AccountRepository,
        ) = ListItem.HeaderListItem(id = -1, titleResId = ResourceIds.recentSearchesTitle, actionIconResId = ResourceIds.clearAction, actionTitleResId = ResourceIds.clearActionLabel).let { header ->
            mutableListOf<ListItem>(header).apply {
                // The row id is the result's position in filters, which the fallback click handler
                // uses as the index.
                filters.forEachIndexed { index, filter ->
                    this += ListItem.TitleCountListItem(
                        id = index,
                        title = filter.title.ifEmpty {
                            // Used only when the stored title is empty; for example, group label
                            // "Color" with query "red" gives the title "Color: red".
                            val group = when (val field = localizeField(filter.group, docType, accountRepository)) {
                                is FieldLabel.Localized -> context.getString(field.fieldResId)
                                is FieldLabel.Unmapped -> field.field
                            }

                            "$group: ${filter.query}"
                        }.let { title ->
                            SpannableStringBuilder(title).apply {
                                // Finds the first case-insensitive match of the query. In "Color:
                                // red" with query "red", inx is 7, so characters 7 to 10 go bold;
                                // with no match the text stays plain.
                                title.indexOf(filter.query, 0, true).let { inx ->
                                    if (inx >= 0) {
                                        setSpan(StyleSpan(Typeface.BOLD), inx, inx + filter.query.length, 0)
                                    }
                                }
                            }
                        },
                        count = filter.count,
                    )
                }
            }.toTypedArray()
        }
    }
}
