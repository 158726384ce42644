/*
 * Reads a page, its type, a template id and a blueprint flag from the launching intent, loads them
 * once into the view model and shows a PageDeleteFragment in the main container. Snack messages
 * from the view model are shown over that container. When the view model's save status turns to
 * ActionState.Deleted, the screen sets result code 2 and closes with a custom transition. Every
 * extra is read through a getter on each access, and createIntent writes the same four keys those
 * getters read.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import cc.zenbefen.constructor.viewmodel.PageConstructorViewModel
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import app.res3.AnimRes
import app.permission2.observeActivitySnackMessages
import app.constructor.ui.PageDeleteFragment
import app.templates.ActionState
import app.util2.getParcelableFromIntent

/**
 * Create/Edit page screen
 */
class PageEditActivity : PageEditActivityBase() {

    private val template
        get() = intent.getParcelableFromIntent(
            "template",
            Page::class.java
        )

    /**
     * On API 33 and later the typed getSerializableExtra is used; older versions use the
     * deprecated untyped call with a cast. If the extra is missing, the type falls back to
     * PageType.WIDGET.
     */
    private val pageType
        get() = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("pageType", PageType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("pageType") as PageType?
        }) ?: PageType.WIDGET

    /**
     * If the extra is missing, this is 0.
     */
    private val templateId
        get() = intent.getLongExtra("templateId", 0)

    private val isBlueprint
        get() = intent.getBooleanExtra("blueprint", false)

    private val viewModel by viewModels<PageConstructorViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs only on first creation. After recreation the restored fragment is kept and the
        // view model, which survives configuration changes, is not loaded again. If the template
        // extra is null, nothing is loaded and no fragment is added.
        if (supportFragmentManager.fragments.isEmpty()) {
            template?.let {
                viewModel.loadPage(it, pageType, templateId, isBlueprint)
                supportFragmentManager.beginTransaction()
                    .add(mainContainerId, PageDeleteFragment())
                    .commit()
            }
        }

        viewModel.getSnackMessage().observeActivitySnackMessages(this, binding.mainContainer)

        // Observers are registered on every onCreate, so a recreated screen still reacts to a
        // deletion.
        viewModel.getSaveStatus().observe(this) {
            if (it == ActionState.Deleted) {
                // result code reported when the page was deleted
                setResult(2)
                finish()
                // This is called right after finish so that the given animations apply to the
                // closing screen.
                overridePendingTransition(AnimRes.enter, AnimRes.exit)
            }
        }
    }

    companion object {
        /**
         * The keys here must match the getters above, or the edit screen falls back to their
         * defaults.
         */
        fun createIntent(
            context: Context,
            page: Page,
            pageType: PageType,
            templateId: Long,
            blueprint: Boolean
        ): Intent {
            val intent = Intent(context, PageEditActivity::class.java)
            intent.putExtra("template", page)
            intent.putExtra("pageType", pageType)
            intent.putExtra("templateId", templateId)
            intent.putExtra("blueprint", blueprint)
            return intent
        }
    }
}
