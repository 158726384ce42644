/*
 * Lists the pages of one template and routes the user from that list to the page editors.
 * PageListFragment fills the main container and reports selections and create requests through the
 * Listener callbacks. A create request opens a PageCreateFragment in the side container on the
 * back stack. A successful server response with action id 61 pops that fragment and, unless the
 * new page is a web-type welcome page, opens the widget list for it. Web-type welcome pages open
 * in PageActivity instead of the widget list.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import page.PageCreateFragment
import page.PageListFragment
import cc.zenbefen.themes.AppTheme
import cc.zenbefen.widget.themed.ThemedToolbar
import com.zenbefen.android.billing.OnWidgetEditorProvider
import com.zenbefen.android.model.Page
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.enums.WelcomePageType
import com.zenbefen.android.model.protocol.ServerResponse
import com.zenbefen.android.model.protocol.response.page.PageResponse
import base.BaseConstructorActivity
import databinding.PageListBinding

/**
 * Activity to view list of pages & edit it. {@link PageListFragment}
 */
class PageListConstructorActivity : BaseConstructorActivity(), PageListFragment.Listener {

    private lateinit var binding: PageListBinding

    /**
     * These container getters read the binding, so they can only be used after onCreate has
     * assigned it.
     */
    override val containerId: Int
        get() = binding.layoutFrMain.id

    override val rootLayout: ConstraintLayout
        get() = binding.root

    override val sideView: View
        get() = binding.layoutFrSide

    override val sideContainerId: Int
        get() = binding.layoutFrSide.id

    override val usesToolbar: Boolean
        get() = true

    override fun usesAppTheme(appTheme: AppTheme): Boolean {
        return true
    }

    private val templateId: Int
        get() {
            // This is reread from the intent on each access and is -1 when the intent carries no
            // templateId.
            return intent.getIntExtra("templateId", -1)
        }

    override fun updateLayoutState() {
        // nop
    }

    override fun onApplyTheme(appTheme: AppTheme) {
        super.onApplyTheme(appTheme)
        window.statusBarColor = ThemedToolbar.DEFAULT_BACKGROUND_COLOR
    }

    override fun onApplyLightTheme(appTheme: AppTheme) {
        super.onApplyLightTheme(appTheme)
        applyLightColor(appTheme.getLightColor())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PageListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This is skipped on recreation, when the fragment manager has already restored the list
        // fragment.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.beginTransaction()
                .replace(containerId, PageListFragment.newInstance(templateId), "pageList")
                .commit()
        }
    }

    override fun onServerResponse(response: ServerResponse) {
        super.onServerResponse(response)

        if (response.actionId == 61) {
            if (response.isSuccess) {
                // This removes the top back-stack entry, which is the PageCreateFragment when
                // onCreatePageRequested opened it.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStackImmediate()
                }
                if (response is PageResponse) {
                    if (response.pageType === PageType.WELCOME) {
                        val page = response.objectBody
                        // A null body falls through and still opens the widget list.
                        if (page != null && page.welcomePageType === WelcomePageType.WEB_PAGE) {
                            // no need to create and open widgets
                            return
                        }
                    }
                    startActivity(
                        WidgetListConstructorActivity.createPageIntent(this, templateId, response.pageId, response.pageType)
                    )
                }
            }
        }
    }

    override fun openTemplateEditor() {
    }

    override fun onPageSelected(templateId: Int, pageType: PageType, page: Page) {
        // For example, WELCOME with WEB_PAGE opens PageActivity. WELCOME with any other welcome
        // type, or any other page type, opens the widget list for page.id.
        if (pageType === PageType.WELCOME && page.welcomePageType === WelcomePageType.WEB_PAGE) {
            val intent = PageActivity.createIntent(this, page, pageType, templateId)
            startActivity(intent)
        } else {
            startActivity(
                WidgetListConstructorActivity.createPageIntent(this, templateId, page.id, pageType)
            )
        }
    }

    override fun onCreatePageRequested(templateId: Int, pageType: PageType) {
        val fragment = getEditorProvider()
        if (fragment != null) {
            if (fragment is OnWidgetEditorProvider) {
                // When the provider returns true it has handled the request, and no create
                // fragment is added.
                if ((fragment as OnWidgetEditorProvider).interceptCreatePage(this, templateId)) {
                    return
                }
            }
        }

        // The tag is built from pageType's string form, so each page type gets its own tag for
        // both the fragment and its back-stack entry.
        val tag = "create_page_$pageType"

        // Using add rather than replace keeps the list in the main container. addToBackStack lets
        // the back button or the response handler remove the side fragment.
        supportFragmentManager.beginTransaction()
            .add(sideContainerId, PageCreateFragment.newInstance(templateId, pageType), tag)
            .addToBackStack(tag)
            .commit()
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context, templateId: Int): Intent {
            val intent = Intent(context, PageListConstructorActivity::class.java)
            intent.putExtra("templateId", templateId)
            return intent
        }
    }

}
