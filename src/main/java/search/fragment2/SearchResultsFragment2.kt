/*
 * Shows a fixed list of search results passed in through arguments, headed by a prompt line with
 * the filter text and a title item. newInstance packs docType, results, query and filter into a
 * Bundle, and lazy properties read them back on first use. onCreateView builds the list and sends
 * clicks to the parent's SearchCallbacks, and onViewCreated fills it from createItems.
 */
package search.fragment2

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
import app.listitem.ListItem
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.RecyclerGridOrientation
import app.permission2.getAppComponent
import app.resources5.ResourceIds
import app.search.SearchEntity
import app.search.history.toListItem
import app.util.ZenbefenListAdapter
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.theme.list.endIcon
import cc.zenbefen.theme.material.clearInsetsListener
import search.fragment.SearchCallbacks

class SearchResultsFragment2 : ConfigurationAwareFragment() {

    private var binding: RecyclerBinding? = null

    /**
     * Falls back to DocType.DEVICE when the argument is absent.
     */
    private val docType by lazy {
        arguments?.getSerializableFromBundle("docType", DocType::class.java) ?: DocType.DEVICE
    }

    private val results by lazy {
        // API 33 offers a typed getParcelableArray. Older levels return Parcelable elements that
        // are cast one by one. A missing array gives an empty array of results.
        val array = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArray("results", SearchEntity::class.java)
        } else {
            arguments?.getParcelableArray("results")
                    ?.map { it as SearchEntity }
                    ?.toTypedArray()
        }

        array ?: emptyArray()
    }

    private val query by lazy {
        arguments?.getString("query") ?: ""
    }

    private val filter by lazy {
        arguments?.getString("filter") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerBinding.inflate(inflater, container, false)

        val root = binding!!.root
        val adapter = ZenbefenListAdapter()

        // Id -1 is the title item built in createItems, and clicking it calls onSearchOpened on
        // the parent.
        adapter.setOnListItemClickListener(-1) {
            (parentFragment as? SearchCallbacks)?.onSearchOpened()
        }

        adapter.setOnListItemClickListenerFallback {
            // Other negative ids, such as the -2 prompt, do nothing. A non-negative id is matched
            // to the SearchEntity whose id equals it as a Long, and an id with no match is
            // ignored.
            if (it < 0) return@setOnListItemClickListenerFallback

            results
                    .find { item -> item.id == it.toLong() }
                    ?.let { searchEntity ->
                        (parentFragment as? SearchCallbacks)?.onResultSelected(searchEntity)
                    }
        }

        root.adapter = adapter
        root.clearInsetsListener()

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Items are cleared before the binding is dropped. After this, binding!! in
        // createOrientationHelper would throw, so that method may only run while the view exists.
        val adapter = binding
                ?.root
                ?.adapter as ZenbefenListAdapter?

        adapter?.clearItems()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        // Items are supplied here, once the view exists, using the organization currently selected
        // in the account repository.
        val adapter = binding?.root?.adapter

        if (adapter is ZenbefenListAdapter) {
            adapter.updateItems(
                    createItems(
                            query,
                            filter,
                            results,
                            getAppComponent().accountRepository.getSelectedOrganizationId()
                    )
            )
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        val recyclerView = binding!!.root
        return RecyclerGridOrientation(recyclerView)
    }

    companion object {
        /**
         * The keys written here must match those the lazy properties above read back.
         */
        fun newInstance(docType: DocType, query: String, filter: String, results: Array<SearchEntity>): SearchResultsFragment2 {
            val myFragment = SearchResultsFragment2()

            val args = Bundle()
            args.putSerializable("docType", docType)
            args.putParcelableArray("results", results)
            args.putString("query", query)
            args.putString("filter", filter)
            myFragment.arguments = args

            return myFragment
        }

        private fun createItems(
                query: String,
                filter: String,
                results: Array<SearchEntity>,
                orgId: Int
        ): Array<ListItem> {
            // With an empty query the filter is shown plain. Otherwise its first case-insensitive
            // match is bolded: filter "Pumps in Hall" with query "hall" finds index 9 and bolds 9
            // to 13. With no match, no span is added.
            val descriptionPart = ListItem.PromptListItem(-2, title = if (query.isEmpty()) {
                filter as CharSequence
            } else {
                val spannable = SpannableStringBuilder(filter)
                val indexOf = filter.indexOf(query, ignoreCase = true)

                if (indexOf >= 0) {
                    spannable.setSpan(StyleSpan(Typeface.BOLD), indexOf, indexOf + query.length, 0)
                }

                spannable
            })

            // Id -1 matches the click listener registered in onCreateView.
            val titlePart = ListItem.TextItem(-1, textMode = 12, endIconResId = endIcon, maxLines = 3)

            // The two header slots are filled first, so result rows always follow the prompt and
            // the title.
            val items = arrayOfNulls<ListItem>(2)

            items[0] = descriptionPart
            items[1] = titlePart

            val listItems = results
                    .map {
                        it.toListItem(orgId)
                    }
                    .toTypedArray<ListItem>()

            // Both slots of the nullable array are filled before the cast, so no null reaches the
            // adapter.
            return items.plus(listItems) as Array<ListItem>
        }
    }
}
