/*
 * Base fragment that shows a widget's settings as a RecyclerView list inside a swipe-refresh
 * layout. It rebuilds the list from createItems whenever the activity-scoped view model publishes
 * a widget. onCreateView inflates the binding and installs the adapter, onViewCreated starts
 * observing on the view's lifecycle, and onDestroyView removes the layout listener, clears adapter
 * listeners and drops the binding, so view access is valid only between those calls. Subclasses
 * edit the widget through observeWidget or observeWidgetChange, which pass it to the view model
 * cast to the subclass's own type.
 */
package app.widget.settings

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import app.animation.OvershootItemAnimator
import app.permission2.attachLayoutListener
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.applyInsets
import ui.binding.RecyclerRefreshBinding

abstract class BaseWidgetFragment2<T : Widget> : Fragment() {
    private var binding: RecyclerRefreshBinding? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    protected val viewModel: WidgetConstructorViewModel by activityViewModels()

    /**
     * Throws if called before onCreateView or after onDestroyView, because binding is null at
     * those times.
     */
    protected fun requireBinding() = binding!!

    protected val widgetAdapter: ZenbefenListAdapter?
        get() = binding?.recyclerView?.adapter as ZenbefenListAdapter?

    protected open val shouldObserveLayout = true

    protected fun getWidget(): Widget? = viewModel.widgetLiveData.value

    open fun onListViewReady(recyclerView: RecyclerView) = Unit

    // Rebuilds the list items when the delayed message from scheduleUpdate() arrives
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper()) {
            // The widget is read when the message arrives, not when scheduleUpdate was called, so
            // the list shows the latest value. Each scheduleUpdate call posts its own message, and
            // each delivery rebuilds the list.
            if (it.what == 10) {
                val widget = viewModel.widgetLiveData.value
                if (widget != null) {
                    widgetAdapter?.updateItems(createItems(widget))
                }
                return@Handler true
            }
            return@Handler false
        }
    }

    fun updateWidget(widget: Widget) {
        widgetAdapter?.updateItems(createItems(widget))
    }

    fun scheduleUpdate() {
        mainHandler.sendEmptyMessageDelayed(10, 100)
    }

    abstract fun createItems(widget: Widget): Array<ListItem>

    open fun onAdapterReady(adapter: ZenbefenListAdapter) = Unit

    /** Applies an edit to the widget, typed as the widget kind the screen edits. */
    @Suppress("UNCHECKED_CAST")
    fun <W : T> observeWidget(action: (W) -> Boolean) = viewModel.applyWidgetChange { action(it as W) }

    /**
     * Works like observeWidget but takes an action that returns nothing and routes it to
     * applyWidgetAction instead of applyWidgetChange; the cast is unchecked in both.
     */
    @Suppress("UNCHECKED_CAST")
    fun <W : T> observeWidgetChange(action: (W) -> Unit) = viewModel.applyWidgetAction { action(it as W) }

    private val updateFunction by lazy {
        { it: Widget? ->
            binding?.run { swipeRefresh.isRefreshing = false }
            if (it != null) updateWidget(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerRefreshBinding.inflate(inflater, container, false).also {
            binding = it

            if (shouldObserveLayout) {
                it.root.attachLayoutListener(it.recyclerView).also { listener ->
                    layoutChangeListener = listener
                }
            }

            with(it) {
                swipeRefresh.apply {
                    isEnabled = false
                }

                recyclerView.apply {
                    applyInsets()

                    // onAdapterReady runs before the adapter is attached, so during that call
                    // widgetAdapter is still null and hooks must use the adapter parameter.
                    val listAdapter = ZenbefenListAdapter().also(::onAdapterReady)

                    adapter = listAdapter
                    onListViewReady(this)

                    // Change animations are off, so rows rebuilt on update are not cross-faded.
                    itemAnimator = OvershootItemAnimator(OvershootInterpolator(1.0f)).apply {
                        supportsChangeAnimations = false
                    }
                }
            }
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.run {
            layoutChangeListener?.run {
                root.removeOnLayoutChangeListener(this)
            }

            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }

        // The fragment can outlive its view, so the binding is dropped here to avoid holding on to
        // the destroyed view.
        binding = null
        layoutChangeListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        viewModel.widgetLiveData.observe(viewLifecycleOwner, updateFunction)
    }

    companion object
}
