/*
 * Creates a new page. The page type, template id and blueprint flag come from the intent and are
 * used to initialize the view model once, and SnackFragment is hosted in the main container. When
 * the save status becomes Created, the activity returns the page state with its type and template
 * id, then finishes with an animation.
 */
package cc.zenbefen.constructor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import app.res3.AnimRes
import cc.zenbefen.constructor.viewmodel.PageConstructorViewModel
import cc.zenbefen.model.core.enums.PageType
import dagger.hilt.android.AndroidEntryPoint
import app.constructor.ui.SnackFragment
import app.templates.ActionState

@AndroidEntryPoint
class PageCreateActivity : PageCreateActivityBase() {

    companion object Launcher {
        fun createIntent(context: Context, pageType: PageType, templateId: Long, isBlueprint: Boolean): Intent {
            return Intent(context, PageCreateActivity::class.java).apply {
                putExtra("pageType", pageType)
                putExtra("templateId", templateId)
                putExtra("blueprint", isBlueprint)
            }
        }
    }

    /**
     * These getters read the intent again on every access instead of caching the values.
     */
    private val isBlueprint
        get() = intent.getBooleanExtra("blueprint", false)

    // The typed getter is only available from API 33 on
    private val pageType
        get() = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("pageType", PageType::class.java)
        } else {
            intent.getSerializableExtra("pageType") as PageType?
        }) ?: PageType.WIDGET

    private val templateId
        get() = intent.getLongExtra("templateId", 0)

    private val viewModel: PageConstructorViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the first creation starts a new page. After a restore, the view model keeps the
        // page that is already in progress.
        if (supportFragmentManager.fragments.isEmpty()) {
            viewModel.initNewPage(pageType, templateId, isBlueprint)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(mainContainerId, SnackFragment())
            transaction.commit()
        }

        // The observer is registered on every onCreate. LiveData redelivers its latest value, so
        // if the status is already Created, a recreated activity finishes at once.
        viewModel.getSaveStatus().observe(this) {
            if (it is ActionState.Created) {
                val data = Intent()
                // The current value of the page state is sent, which may be null if it has not
                // been set.
                data.putExtra("page", viewModel.getPageState().value)
                data.putExtra("pageType", pageType)
                data.putExtra("templateId", templateId)
                setResult(Activity.RESULT_OK, data)
                finish()
                // This is called after finish so the given animations replace the default close
                // transition.
                overridePendingTransition(AnimRes.enter, AnimRes.exit)
            }
        }

    }
}
