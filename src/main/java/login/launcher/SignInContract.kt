/*
 * Starts the sign-in screen with no input and hands its raw result code back unchanged; the
 * returned intent is ignored.
 */
package login.launcher

import android.content.Context
import android.content.Intent
import cc.zenbefen.login.activity.SignInActivity
import androidx.activity.result.contract.ActivityResultContract

internal class SignInContract : ActivityResultContract<Void?, Int?>() {

    override fun createIntent(context: Context, input: Void?) =
        Intent(context, SignInActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?) = resultCode
}
