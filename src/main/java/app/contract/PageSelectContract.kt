/*
 * Opens the page picker with the template, blueprint flag, current page and preselected page, and
 * returns the chosen page id.
 */
package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.constructor.activity.PageSelectActivity

class PageSelectContract : ActivityResultContract<PageSelectDTO, Int?>() {

    override fun createIntent(context: Context, input: PageSelectDTO): Intent {
        return PageSelectActivity.createIntent(
            context,
            input.templateId,
            input.blueprint,
            input.currentPageId,
            input.selectedPageId
        )
    }

    /**
     * Returns null when no intent comes back and -1 when the intent lacks pageIdSel. The result
     * code is not checked.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int? {
        return intent?.getIntExtra("pageIdSel", -1)
    }

}
