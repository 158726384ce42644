/*
 * Opens the shell for one client passed in the launch intent and hands the organisation id back to
 * the caller when the screen is closed. The client is read from the "user" extra; if it is
 * missing, onCreate finishes at once with a cancelled result, otherwise it goes to the shell view
 * model. The home fragment and the header chip both use that client, and newIntent writes the two
 * extras this class reads.
 */
package cc.zenbefen.shell.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cc.zenbefen.model.core.business.Client
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.header.SimpleLogoAppBarLayout
import app.ui.binding6.ChipBinding
import app.util2.getParcelableFromIntent
import app.resources5.ResourceIds
import app.content.fragment.ShellHostFragment

class ClientActivity : ClientActivityBase(), HeaderFragmentListener {

    /**
     * Parsed from the intent on every access rather than cached.
     */
    private val client: Client?
        get() = intent.getParcelableFromIntent("user", Client::class.java)

    private fun getOrgId(): Int {
        // -1 when the caller supplied no org id.
        return intent.getIntExtra("orgId", -1)
    }

    override fun createHomeFragment(): Fragment {
        // Device control defaults to allowed when no client is present.
        return ShellHostFragment.newInstance(client?.isAllowDeviceControl ?: true)
    }

    override fun closeScreen() {
        val result = Intent()
        result.putExtra("orgId", getOrgId())
        // Closing reports RESULT_CANCELED but still returns the org id the caller passed in.
        setResult(RESULT_CANCELED, result)
        finish()
    }

    override fun attachHeader(fragment: Fragment, appBarLayout: AppBarHeader) {
        if (appBarLayout is SimpleLogoAppBarLayout) {
            val titleBinding = ChipBinding.inflate(layoutInflater, appBarLayout, false)
            // The title falls back from getClientName to name to a generic string, so a missing
            // client or name still yields a title.
            titleBinding.chip.text = getString(
                ResourceIds.clientTitle,
                client?.getClientName() ?: client?.name ?: getString(ResourceIds.clientNameFallback)
            )
            // Inserted at position 1, right after the bar's first child, spanning the full width.
            appBarLayout.addView(
                titleBinding.root,
                1,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Copied to a local so the null check smart-casts and the intent is parsed once here.
        val client = client
        if (client == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        shellViewModel.onClientUser(client)
    }

    companion object {
        /**
         * Creates an intent for client module.
         */
        fun newIntent(context: Context, dto: Client, orgId: Int): Intent =
            Intent(context, ClientActivity::class.java).apply {
                putExtra("user", dto)
                putExtra("orgId", orgId)
            }
    }
}
