/*
 * Opens SearchActivity for a DocType and turns the returned intent into the chosen SearchEntity.
 */
package search.launcher

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.search.SearchEntity
import app.util2.getParcelableFromIntent
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.search.activity.SearchActivity

class SearchContract : ActivityResultContract<DocType, SearchEntity?>() {

    override fun createIntent(context: Context, input: DocType): Intent {
        return SearchActivity.createIntent(context, input)
    }

    /**
     * Returns null when no intent comes back; otherwise the parcelable "result" extra is the
     * value.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): SearchEntity? {
        return intent?.getParcelableFromIntent("result", SearchEntity::class.java)
    }

}
