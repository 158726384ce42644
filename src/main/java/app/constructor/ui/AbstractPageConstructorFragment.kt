/*
 * A base fragment shows a page's settings as a list and writes the user's edits back to a
 * PageConstructorViewModel shared with the activity. onCreateView inflates the binding and
 * attaches a ZenbefenListAdapter with its listeners. onViewCreated then rebuilds the items from
 * each page state and refreshes the permissions subtitle from the two viewer lists. Subclasses add
 * rows through getExtraItems and handlers through setupAdapterListeners, and call validateInput,
 * which scrolls to the first invalid field. The binding exists only between onCreateView and
 * onDestroyView, where the app bar is released and the adapter listeners are cleared.
 */
package app.constructor.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.listitem.ListItem
import app.permission2.PaddingAnimationLayoutListener
import app.permission2.setFinishOnNavigationClick
import app.permission2.showEditTextKeyboard
import app.permission2.showInSidePanel
import app.res.ViewIds
import app.resources5.ResourceIds
import app.resources5.TextIds
import app.templates.ConstructorSettings
import app.validation.AnalyticsEventNameValidator
import org.apache.commons.validator.routines.UrlValidator
import cc.zenbefen.constructor.viewmodel.PageConstructorViewModel
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.PageViewer
import cc.zenbefen.model.core.enums.WelcomePageType
import cc.zenbefen.theme.list.startIcon
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.CollapsingListBinding
import javax.inject.Inject

abstract class AbstractPageConstructorFragment : BaseFragment() {

    @Inject
    lateinit var constructorSettings: ConstructorSettings

    private var binding: CollapsingListBinding? = null

    protected val viewModel: PageConstructorViewModel by activityViewModels()

    companion object {
        // Twice the size of PageViewer.ALL, so the threshold is reached only when the root and sub
        // lists together hold that many entries.
        private val MAX_VIEWERS_COUNT = PageViewer.ALL.size * 2

        private fun formatViewersText(
            context: Context,
            rootViewers: Array<PageViewer>,
            subViewers: Array<PageViewer>
        ): String {
            // If PageViewer.ALL held 3 entries, the limit would be 6: 3 root plus 3 sub viewers
            // shows the all-viewers text, while 2 plus 1 passes 3 as both the plural quantity and
            // the format argument.
            val text = if (rootViewers.size + subViewers.size >= MAX_VIEWERS_COUNT) {
                context.getString(ResourceIds.allViewers)
            } else {
                context.resources.getQuantityString(
                    TextIds.viewersCount,
                    rootViewers.size + subViewers.size,
                    rootViewers.size + subViewers.size
                )
            }
            return text
        }
    }

    @Suppress("CyclomaticComplexMethod")
    private fun createPageItems(page: Page, type: PageType): Array<ListItem> {
        // Rows are appended to a fresh array in a fixed order: name, then the type-specific rows,
        // then the subclass extras, then the analytics section.
        var items = emptyArray<ListItem>()

        items = items + ListItem.TextInputListItem(
            ViewIds.pageName,
            labelResId = ResourceIds.pageNameTitle,
            value = page.name,
            maxLines = 1,
            maxLength = 20
        )


        // Only DEVICE_INFO_TAB gets the permissions row and only WELCOME gets the toggle and URL
        // rows; any other type, including the WIDGET fallback used by onViewCreated, gets neither.
        if (type == PageType.DEVICE_INFO_TAB) {
            items = items + ListItem.FullBlockListItem(
                ViewIds.pagePermissions,
                titleResId = ResourceIds.pagePermissionsTitle,
                subtitle = formatViewersText(requireContext(), page.rootViewers, page.subViewers),
                labelResId = ResourceIds.pagePermissionsSubtitle,
                startIconResId = startIcon,
            )
        } else if (type == PageType.WELCOME) {
            //welcome page
            items = items + ListItem.ToggleListItem2(
                ViewIds.welcomePageType,
                labelResId = ResourceIds.welcomePageTypeTitle,
                titleResIds = intArrayOf(
                    ResourceIds.welcomePageDashboard,
                    ResourceIds.welcomePageWebPage
                ),
                ids = intArrayOf(
                    ViewIds.welcomeDashboard,
                    ViewIds.welcomeWebPage
                ),
                selectedId = if (page.welcomePageType == WelcomePageType.DASHBOARD) {
                    // Any welcome type other than DASHBOARD, null included, selects the web page
                    // button.
                    ViewIds.welcomeDashboard
                } else {
                    ViewIds.welcomeWebPage
                }
            )
            // The positional second argument is true only for WEB_PAGE; the toggle listener later
            // flips the same value through setItemCheckedByValue.
            items = items + ListItem.TextInputListItem(
                ViewIds.welcomeUrl,
                page.welcomePageType == WelcomePageType.WEB_PAGE,
                ResourceIds.welcomeUrlTitle,
                value = page.url,
                inputType = 3,
                maxLines = 1
            )
        }

        val extraItems = getExtraItems()
        if (extraItems != null) {
            items = items + extraItems
        }

        // When analytics is off in ConstructorSettings, none of the three analytics rows exist,
        // and validateInput checks analytics only when the view model's analytics flag is true.
        if (constructorSettings.analyticsSupport) {
            items = items + ListItem.HeaderListItem(
                -1,
                titleResId = ResourceIds.analyticsHeader
            )
            items = items + ListItem.SwitchListItem(
                ViewIds.analyticsEnabled,
                titleResId = ResourceIds.analyticsEnabledTitle,
                subtitleResId = ResourceIds.analyticsEnabledDescription,
                isChecked = page.analytics?.enabled == true
            )
            // A null analytics object counts as disabled for both the switch and this field's
            // second argument.
            items = items + ListItem.TextInputListItem(
                ViewIds.analyticsEventName,
                page.analytics?.enabled == true,
                ResourceIds.analyticsEventNameTitle,
                hintResId = ResourceIds.analyticsEventNameHint,
                value = page.analytics?.title,
                inputType = 5,
                maxLines = 1,
                maxLength = 40
            )
        }

        return items
    }

    /**
     * Returning null adds no rows; PageDeleteFragment overrides this to append its delete block.
     */
    protected open fun getExtraItems(): Array<ListItem>? {
        return null
    }

    @Suppress("LongMethod")
    protected open fun setupAdapterListeners(adapter: ZenbefenListAdapter) {
        // A text value reaches the view model only when the adapter reports no error text, so the
        // view model keeps the last error-free value while an invalid one is typed.
        adapter.setOnItemStyleListener(ViewIds.pageName, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, errorText: String?) {
                if (errorText.isNullOrEmpty()) {
                    viewModel.getName().value = value
                }
            }
        })
        adapter.setOnItemStyleListener(ViewIds.welcomeUrl, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, errorText: String?) {
                if (errorText.isNullOrEmpty()) {
                    viewModel.getUrl().value = value
                }
            }
        })
        // Maps the pressed button to a welcome type and passes whether it was the web page button
        // to the URL row, so that row follows the selection.
        adapter.setOnListItemToggleChangedListener2(ViewIds.welcomePageType) { buttonId ->
            viewModel.getWelcomeType().setValue(
                if (buttonId == ViewIds.welcomeDashboard) {
                    WelcomePageType.DASHBOARD
                } else {
                    WelcomePageType.WEB_PAGE
                }
            )
            adapter.setItemCheckedByValue(ViewIds.welcomeUrl, buttonId == ViewIds.welcomeWebPage)
        }
        adapter.setOnListItemClickListener(ViewIds.pagePermissions) {
            showInSidePanel(PageConstructorFragment(), "permissions")
            // The safe cast yields null when nothing is focused or the focused view is not an
            // EditText, and that null is passed on to showEditTextKeyboard.
            val focusView = binding?.root?.findFocus() as? EditText
            showEditTextKeyboard(focusView)
        }
        // Stores the switch state and passes the same flag to the event name row.
        adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, checked ->
            viewModel.getAnalyticsEnabled().value = checked
            adapter.setItemCheckedByValue(ViewIds.analyticsEventName, checked)
        }
        adapter.setOnItemStyleListener(ViewIds.analyticsEventName, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, errorText: String?) {
                if (errorText.isNullOrEmpty()) {
                    // The event name is stored lowercased, so "Open" is kept as "open".
                    viewModel.getAnalyticsTitle().setValue(value.lowercase())
                }
            }
        })
    }

    /**
     * Throws outside the interval between onCreateView and onDestroyView.
     */
    protected fun requireBinding(): CollapsingListBinding {
        return binding!!
    }

    /**
     * Checks run in order and stop at the first failure, which scrolls to that field and returns
     * false. For example, a WELCOME page named "Home" using WEB_PAGE with the URL "abc" fails
     * UrlValidator and scrolls to the URL row.
     */
    protected fun validateInput(): Boolean {
        val title = viewModel.getName().value
        if (title.isNullOrEmpty()) {
            (binding!!.recyclerView.adapter as ZenbefenListAdapter).scrollToItemId(ViewIds.pageName)
            return false
        }

        if (viewModel.getType().value == PageType.WELCOME
            && viewModel.getWelcomeType().value == WelcomePageType.WEB_PAGE
            && !UrlValidator.getInstance().isValid(viewModel.getUrl().value)) {
            (binding!!.recyclerView.adapter as ZenbefenListAdapter).scrollToItemId(ViewIds.welcomeUrl)
            return false
        }

        // Analytics is checked only when its flag is true: first for an empty event name, then
        // against AnalyticsEventNameValidator.
        if (viewModel.getAnalyticsEnabled().value == true) {
            val eventTitle = viewModel.getAnalyticsTitle().value

            if (eventTitle.isNullOrEmpty()) {
                (binding!!.recyclerView.adapter as ZenbefenListAdapter).scrollToItemId(ViewIds.analyticsEventName)
                return false
            }

            val analyticsEventNameValidator = AnalyticsEventNameValidator()
            if (!analyticsEventNameValidator.isValid(eventTitle)) {
                (binding!!.recyclerView.adapter as ZenbefenListAdapter).scrollToItemId(ViewIds.analyticsEventName)
                return false
            }
        }

        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CollapsingListBinding.inflate(inflater, container, false)
        // Wires inset handling, animated padding on layout changes and navigation-click finishing
        // before the view is returned.
        binding!!.root.setAppBarInsetsListenerFlagged(binding!!.appBar, binding!!.recyclerView)
        binding!!.root.addOnLayoutChangeListener(PaddingAnimationLayoutListener(binding!!.recyclerView, true))
        binding!!.appBar.setFinishOnNavigationClick(this)

        val adapter = ZenbefenListAdapter()

        // Listeners are registered before the adapter is attached, so overrides in subclasses are
        // in place when items arrive.
        setupAdapterListeners(adapter)
        binding!!.recyclerView.adapter = adapter
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the app bar and clears the adapter's listeners before dropping the binding, so
        // the adapter no longer holds this fragment's handlers.
        binding?.let {
            it.appBar.release()
            (it.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Each new page state rebuilds the whole item list; when the view model has no type yet,
        // WIDGET is assumed.
        viewModel.getPageState().observe(viewLifecycleOwner) { newState ->
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.let {
                val type = viewModel.getType().value ?: PageType.WIDGET
                it.updateItems(createPageItems(newState, type))
            }
        }

        // Each viewer observer combines its new value with the other list's current value, using
        // an empty array when that one is unset.
        viewModel.getRootViewers2().observe(viewLifecycleOwner) { rootViewers ->
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.let {
                it.setItemSubtitle(ViewIds.pagePermissions, formatViewersText(requireContext(), rootViewers, viewModel.getSubViewers2().value ?: emptyArray()))
            }
        }

        viewModel.getSubViewers2().observe(viewLifecycleOwner) { subViewers ->
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.let {
                it.setItemSubtitle(ViewIds.pagePermissions, formatViewersText(requireContext(), viewModel.getRootViewers2().value ?: emptyArray(), subViewers))
            }
        }
    }
}
