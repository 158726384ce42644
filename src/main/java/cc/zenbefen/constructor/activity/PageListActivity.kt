/*
 * Shows a PageListConstructorFragment for a template and handles its add and remove callbacks.
 * Adding a page goes through pageNavigator. For a created page that is not a WEB_PAGE welcome
 * page, its callback opens the widget list for that page 800 ms later on the main thread. Removing
 * launches an intent for the page-support feature, and any return from that screen replaces the
 * list fragment with a new instance. Both launchers are set up in property initializers, before
 * the activity starts. Pending delayed posts are dropped in onDestroy.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WelcomePageType
import app.contract.PageCreateLauncher
import app.contract.PageCreateResult
import onboarding.CachedModelFactory
import javax.inject.Inject
import app.constructor.ui.PageListConstructorFragment

/**
 * Page list screen
 */
class PageListActivity : PageListActivityBase(), PageListConstructorFragment.OnPageListActionListener {

    /**
     * The result is passed to commitPageListFragment, which never reads it. So any return, whether
     * OK or cancelled, rebuilds the list.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        activityResultRegistry
    ) {
        // The result contents are not read. Every return from the launched screen replaces the list
        // fragment in the container.
        commitPageListFragment(it)
    }

    /**
     * If the extra is missing, this is false.
     */
    private val isBlueprint
        get() = intent.getBooleanExtra("blueprint", false)

    /**
     * If the extra is missing, this is 0.
     */
    private val templateId
        get() = intent.getLongExtra("templateId", 0)

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Nothing happens when the result is null, when it has no page, or when the page's welcome
     * type is WEB_PAGE.
     */
    private val pageNavigator = PageCreateLauncher {
        if (it != null) {
            val page = it.page
            if (page != null && page.welcomePageType != WelcomePageType.WEB_PAGE) {
                // The runnable keeps the result and the page until it runs. onDestroy removes it
                // if the screen goes away first.
                mainHandler.postDelayed({ startWidgetList(it, page) }, 800L)
            }
        }
    }.also { it.register(this) }

    @Inject
    lateinit var firstTimeExperienceHost: CachedModelFactory

    private fun startWidgetList(result: PageCreateResult, page: Page) {
        // The template id and page type come from the creation result, not from this screen's
        // extras. Only the blueprint flag is taken from this activity.
        startActivity(WidgetListActivity.createPageIntent(
            this,
            result.templateId,
            page.id,
            result.pageType,
            isBlueprint
        ))
    }

    /**
     * replace swaps out whatever fragment the container holds for a fresh one built from the same
     * extras.
     */
    private fun commitPageListFragment(result: ActivityResult) {
        supportFragmentManager.beginTransaction()
            .replace(mainContainerId, PageListConstructorFragment.newInstance(templateId, isBlueprint))
            .commit()
    }

    /**
     * If intentProvider returns no intent, nothing is launched and the expression evaluates to
     * Unit.
     */
    override fun onPageRemove(pageId: Long, pageType: PageType) =
        intentProvider.createIntent(this, Feature.PAGE_SUPPORT)?.let {
            activityLauncher.launch(it)
        } ?: Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only on first creation, so after recreation the restored one is
        // kept.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.beginTransaction()
                .add(mainContainerId, PageListConstructorFragment.newInstance(templateId, isBlueprint))
                .commit()
        }
    }

    override fun onPageAdd(pageId: Long, pageType: PageType) =
        pageNavigator.launch(
            pageType = pageType,
            templateId = pageId,
            blueprint = isBlueprint
        )

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, so a delayed startWidgetList cannot open a
        // screen after this one is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // This runs on every fragment resume with the key "pages".
        firstTimeExperienceHost.showOnce(this, "pages")
    }

    companion object {
        fun createIntent(
            context: Context,
            templateId: Long,
            blueprint: Boolean
        ): Intent {
            val intent = Intent(context, PageListActivity::class.java)
            intent.putExtra("templateId", templateId)
            intent.putExtra("blueprint", blueprint)
            return intent
        }
    }
}
