/*
 * Joins the widget list screen of BaseWidgetFragment2 to Hilt. Subclasses build rows from a typed
 * widget in buildListItems, which createItems reaches after an unchecked cast. updateWidget hands
 * observeWidget a block run with the widget as receiver. On the first onAttach, the fragment is
 * injected through GraphFragmentInjector, using a lazily made component manager; getContext
 * returns the manager's context wrapper.
 */
package app.graph

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.listitem.ListItem
import app.widget.settings.BaseWidgetFragment2
import cc.zenbefen.model.core.widget.Widget
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions

/**
 * Hilt base of the enhanced graph's settings list (SuperGraphSettingsFragment2): the list screen of
 * BaseWidgetFragment2 with edits written on the widget as receiver; injected through
 * GraphFragmentInjector once on attach.
 */
abstract class GraphListFragment<T : Widget> : BaseWidgetFragment2<T>(), GeneratedComponentManager<Any> {

    @Volatile
    private var componentManager: FragmentComponentManager? = null
    private val componentLock = Any()
    private var contextWrapper: ContextWrapper? = null
    private var injected = false
    /**
     * Holds the isFragmentGetContextFixDisabled result. When it is true, getContext keeps
     * returning the wrapper without a base context.
     */
    private var hasHiltContext = false

    /**
     * The JvmName keeps this getter from clashing with the inherited getWidget() on the JVM.
     * Because T is erased, the cast is not checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    protected val widget: T?
        @JvmName("currentWidget") get() = getWidget() as T?

    /** Applies an edit to the widget; the block returns whether the list is to be rebuilt. */
    fun updateWidget(change: T.() -> Boolean) = observeWidget<T> { it.change() }

    abstract fun buildListItems(widget: T): Array<ListItem>

    /**
     * The widget is passed on as T without a run-time check; a mismatch shows only where a
     * subclass uses T's members.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createItems(widget: Widget): Array<ListItem> = buildListItems(widget as T)

    private fun initContextWrapper() {
        // Made once; later calls keep the first wrapper and flag.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun generatedComponent(): Any = getComponentManager().generatedComponent()

    override fun getContext(): Context? {
        // Returns null before attach unless hasHiltContext was set by an earlier attach.
        if (super.getContext() == null && !hasHiltContext) {
            return null
        }
        initContextWrapper()
        return contextWrapper
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    fun getComponentManager(): FragmentComponentManager {
        // Double-checked locking on a volatile field, so once the manager exists the lock is
        // skipped and every thread sees the same instance.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContextWrapper()
        inject()
    }

    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Checked before initContextWrapper: a first attach passes with a null wrapper, and
        // reattaching to another Activity fails.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initContextWrapper()
        inject()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated with this inflater get a FragmentComponentManager wrapper of the
        // inflater's context, not the host's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    protected open fun inject() {
        if (!injected) {
            // Flag first, so both onAttach overloads inject once.
            injected = true
            (generatedComponent() as GraphFragmentInjector).inject(this)
        }
    }
}
