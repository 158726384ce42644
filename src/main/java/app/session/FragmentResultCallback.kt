package app.session

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import app.barcode.BlueprintsBackListener

/**
 * Takes what the scanner of the password reset read: the QR code of the reset mail holds the same
 * link as the mail's button (`...?email=...&token=...`). A code without both parts is not taken,
 * and the scanner keeps looking.
 */
abstract class FragmentResultCallback(context: Context) : BlueprintsBackListener {

    abstract fun onFragmentResult(token: String, email: String, fragment: Fragment)

    override fun handleBlueprintBack(codeOrUserName: String, fragment: Fragment): Boolean {
        val uri = Uri.parse(codeOrUserName.trim())
        if (uri.isOpaque) return false
        val token = uri.getQueryParameter("token")
        // A '+' of the address arrives as a space once the query is decoded, as in the mailed link.
        val email = uri.getQueryParameter("email")?.replace(' ', '+')
        if (token.isNullOrEmpty() || email.isNullOrEmpty()) return false
        onFragmentResult(token, email, fragment)
        return true
    }
}
