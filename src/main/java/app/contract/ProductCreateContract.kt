/*
 * Opens the product creation screen with no input and returns the product id it reports.
 */
package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.constructor.activity.ProductCreateActivity

class ProductCreateContract : ActivityResultContract<Void?, Int?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, ProductCreateActivity::class.java)
    }

    /**
     * Returns null when no intent comes back and -1 when the intent lacks productId.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int? {
        return intent?.getIntExtra("productId", -1)
    }

}
