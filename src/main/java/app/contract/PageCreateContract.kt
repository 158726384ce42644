/*
 * Starts the page creation activity with a page type, template id and blueprint flag, and parses
 * its result into a PageCreateResult. A result needs RESULT_OK, an intent, a "pageType"
 * serializable extra and a "page" parcelable extra; without any of them it is null.
 */
package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.result.contract.ActivityResultContract
import app.util2.getParcelableFromIntent
import cc.zenbefen.constructor.activity.PageCreateActivity
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType

class PageCreateContract : ActivityResultContract<PageCreateInput, PageCreateResult?>() {
    override fun createIntent(context: Context, input: PageCreateInput): Intent {
        return PageCreateActivity.createIntent(
            context,
            input.pageType,
            input.templateId,
            input.blueprint
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PageCreateResult? {
        if (resultCode != Activity.RESULT_OK) {
            return null
        }

        if (intent == null) return null
        val pageType = getSerializablePageType(intent) ?: return null
        val page = intent.getParcelableFromIntent("page", Page::class.java) ?: return null
        // The template id is optional and reads as 0 when absent.
        val templateId = intent.getLongExtra("templateId", 0L)
        return PageCreateResult(pageType, page, templateId)
    }

    /**
     * From API 33 the typed getSerializableExtra is used; older versions use the deprecated
     * untyped call, which is why the warning is suppressed.
     */
    @Suppress("DEPRECATION")
    private fun getSerializablePageType(intent: Intent): PageType? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("pageType", PageType::class.java)
        } else {
            // The cast accepts null, but an extra of another type throws ClassCastException here.
            intent.getSerializableExtra("pageType") as PageType?
        }
    }
}
