/*
 * Shows a search dialog where typed text is debounced, sent to a place geocoder, and the returned
 * addresses listed for picking. Each query change posts a delayed message to a main-looper
 * handler. When that message fires, searchAddress cancels any running lookup and starts a new one,
 * whose callbacks fill, patch or clear the adapter. Picking a row sends the Address, and
 * collapsing the search with text sends the raw query, to the activity and parent fragment when
 * they implement OnAddressSearchedListener; the dialog then closes. The geocoder is initialized
 * with the view and released when the view is destroyed, and a pause cancels both the lookup and
 * any pending messages.
 */
package app.dialogs

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.geocode.PlaceSearch
import app.geocode.PlaceType
import app.resources5.ResourceIds
import app.ui.binding9.ListItemTitleSubtitleBinding
import app.util2.DeviceUtils
import cc.zenbefen.model.additional.Address
import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout

class AddressSearchDialogFragment : AddressSearchDialogFragmentBase() {

    companion object {

        private const val ARG_QUERY = "query"
        private const val MESSAGE_SEARCH_ADDRESS = 100
        private const val PLACE_SEARCH_LIMIT = 10
        private const val SEARCH_DEBOUNCE_MS = 400L

        /**
         * The query may be null; it is stored in the arguments and read back in setupToolbar to
         * prefill the search field.
         */
        fun newInstance(query: String?): AddressSearchDialogFragment {
            return AddressSearchDialogFragment().apply {
                arguments = bundleOf(ARG_QUERY to query)
            }
        }
    }

    /**
     * Must be assigned before onViewCreated, which calls initialize on it; accessing a lateinit
     * property before assignment throws.
     */
    lateinit var geocoder: PlaceSearch

    /**
     * Implemented by the host activity, the parent fragment, or both; every implementer found gets
     * each call.
     */
    interface OnAddressSearchedListener {
        fun onAddressSearched(query: String)
        fun onAddressSelected(address: Address)
    }

    /**
     * Created on first use and bound to the main looper, so searches start on the UI thread. Only
     * MESSAGE_SEARCH_ADDRESS messages are handled; the message object is the query, converted to a
     * string for searchAddress.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == MESSAGE_SEARCH_ADDRESS) {
                searchAddress(msg.obj.toString())
                return@Handler true
            }
            false
        }
    }

    /**
     * Stops both a running lookup and a debounced search that has not started yet.
     */
    private fun cancelPending() {
        geocoder.cancel()
        handler.removeMessages(MESSAGE_SEARCH_ADDRESS)
    }

    /**
     * A null result still hides the keyboard and dismisses, but notifies no listener.
     */
    private fun deliverSearchResult(result: String?) {
        DeviceUtils.hideKeyboard(requireActivity())

        if (result != null) {
            if (activity is OnAddressSearchedListener) {
                (activity as OnAddressSearchedListener).onAddressSearched(result)
            }
            if (parentFragment is OnAddressSearchedListener) {
                (parentFragment as OnAddressSearchedListener).onAddressSearched(result)
            }
        }

        dismiss()
    }

    /**
     * Runs when a debounce message fires. An empty query only cancels the previous lookup and
     * leaves the current list as it is. Any other query requests up to PLACE_SEARCH_LIMIT (10)
     * results of address or point-of-interest type.
     */
    private fun searchAddress(query: String) {
        // Cancel any in-flight request before starting a new one.
        geocoder.cancel()
        if (query.isEmpty()) {
            return
        }

        val context = requireContext()
        // Callback arguments, in order: the result list goes to submitAddresses, a second result
        // set updates the coordinates of rows already listed, and errors and completion both clear
        // the adapter.
        geocoder.searchText(
            context,
            query,
            PLACE_SEARCH_LIMIT,
            arrayOf(PlaceType.ADDRESS, PlaceType.POI),
            ::submitAddresses,
            { results ->
                results.forEach { result ->
                    val match = getAdapter()?.getItems()?.filterIsInstance<Address>()
                        ?.firstOrNull { it.placeId == result.placeId }
                    // Rows are matched by placeId; a result whose placeId is not listed is
                    // skipped.
                    if (match != null) {
                        match.latitude = result.latitude
                        match.longitude = result.longitude
                    }
                }
            },
            ::onLookupError,
            ::onLookupFinished,
        )
    }

    private fun onLookupError() {
        getAdapter()?.clearAll()
    }

    private fun onLookupFinished() {
        getAdapter()?.clearAll()
    }

    /**
     * Replaces the adapter's rows with the lookup results; nothing happens if no adapter exists
     * yet.
     */
    private fun submitAddresses(addresses: Array<Address>) {
        getAdapter()?.setItems(addresses)
    }

    class AddressViewHolder(val binding: ListItemTitleSubtitleBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun setupToolbar(toolbar: ZenbefenSearchAppBarLayout) {
        super.setupToolbar(toolbar)
        toolbar.searchQuery = arguments?.getString(ARG_QUERY)
        toolbar.searchVisible = true
        toolbar.onSearchCollapseListener = {
            dismiss()
        }
    }

    override fun createAdapter(multiChoice: Boolean): SearchDialogAdapter<Address> {
        return AddressSearchAdapter(multiChoice)
    }

    class AddressSearchAdapter(multichoice: Boolean) : SearchDialogAdapter<Address>(multichoice) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            return AddressViewHolder(
                ListItemTitleSubtitleBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ).apply {
                    root.setTitleMode(10)
                    root.setSubtitleMode(21)
                }
            )
        }

        /**
         * Returns no items for any query; the rows shown come from setItems in submitAddresses.
         */
        override fun filterItems(query: String): Array<Address> {
            return emptyArray()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only AddressViewHolder instances.
            bindAddress(holder as AddressViewHolder, position)
        }

        fun bindAddress(holder: AddressViewHolder, position: Int) {
            // The title is the street line, and the subtitle is the formatted address from
            // toFormattedString(false).
            val address = getItem(position) as Address
            holder.binding.root.setTitle(address.streetAddress)
            holder.binding.root.setSubtitle(address.toFormattedString(false))

            bindTag(holder, position)
        }
    }

    override fun getTitle(): String {
        return getString(ResourceIds.addressSearchTitle)
    }

    override val isHeaderShown: Boolean
        get() = false

    override fun shouldEnableSearch(): Boolean {
        return true
    }

    /**
     * A non-empty query is delivered as the search result before the dialog closes; an empty one
     * just closes it.
     */
    override fun onSearchCollapsed() {
        super.onSearchCollapsed()
        val query = searchQuery
        if (query.isNotEmpty()) {
            deliverSearchResult(query.toString())
        }
        dismiss()
    }

    /**
     * Debounce: each change drops the pending search and schedules a new one 400 ms later. Typing
     * "ma" then "mai" 150 ms apart removes the first message, so only "mai" is searched, 400 ms
     * after the last keystroke.
     */
    override fun onQueryChanged(query: String) {
        handler.removeMessages(MESSAGE_SEARCH_ADDRESS)
        handler.sendMessageDelayed(
            handler.obtainMessage(MESSAGE_SEARCH_ADDRESS, query),
            SEARCH_DEBOUNCE_MS
        )
    }

    /**
     * The dialog starts with an empty list and no preselected item; rows appear after a lookup.
     */
    override fun getItems(): Array<Address> {
        return emptyArray()
    }

    override fun getInitialSelection(): Address? {
        return null
    }

    /**
     * Pairs with initialize in onViewCreated, so the geocoder lives as long as the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        geocoder.release()
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message, so a debounced search queued
     * before the pause never runs.
     */
    override fun onPause() {
        super.onPause()
        geocoder.cancel()
        cancelPending()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        geocoder.initialize(context)
    }

    /**
     * A null item is ignored and the dialog stays open. For any other item, the keyboard is
     * hidden, the listeners get the Address, and the dialog closes.
     */
    override fun onItemSelected(pos: Int, item: Address?) {
        if (item == null) {
            return
        }

        DeviceUtils.hideKeyboard(requireActivity())

        if (activity is OnAddressSearchedListener) {
            (activity as OnAddressSearchedListener).onAddressSelected(item)
        }
        if (parentFragment is OnAddressSearchedListener) {
            (parentFragment as OnAddressSearchedListener).onAddressSelected(item)
        }

        dismiss()
    }

}
