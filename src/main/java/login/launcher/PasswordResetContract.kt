/*
 * Adapts the password-reset screen to the AndroidX result API. The input email goes out as the
 * "email" extra, and on RESULT_OK the returned "email" and "password" extras are read back into a
 * PasswordResetContractResult.
 */
package login.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import cc.zenbefen.login.activity.PasswordResetActivity
import androidx.activity.result.contract.ActivityResultContract

internal class PasswordResetContract : ActivityResultContract<String?, PasswordResetContractResult>() {

    override fun createIntent(context: Context, input: String?) =
        Intent(context, PasswordResetActivity::class.java).apply { putExtra("email", input) }

    override fun parseResult(resultCode: Int, intent: Intent?) =
        if (resultCode ==  Activity.RESULT_OK) {
            PasswordResetContractResult(
                resultCode,
                intent?.getStringExtra("email"),
                intent?.getStringExtra("password"),
            )
        } else {
            PasswordResetContractResult(
                resultCode,
            )
        }
}
