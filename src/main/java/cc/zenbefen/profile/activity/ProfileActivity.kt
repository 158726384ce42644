/*
 * Hosts the profile screens: it forwards each fragment callback (name, password, meta field,
 * account removal) to ProfileViewModel and turns the view model's state into this activity's
 * result. The ProfileFragment is added only on a fresh start. Observing the state decides whether
 * the activity reports a change or closes.
 */
package cc.zenbefen.profile.activity

import com.google.android.material.color.MaterialColors
import android.app.Activity
import android.os.Bundle
import androidx.activity.viewModels
import app.forms.AbstractAppMetaFieldFragment
import app.hilt.fragmentroot.AccountRemovalFragment
import app.hilt.fragmentroot.ProfileFragment
import app.hilt.fragmentroot.ProfileNameEditFragment
import app.hilt.fragmentroot.ProfilePasswordChangeFragment
import app.meta.AppMetaField
import app.model.profile.ProfileState
import app.res3.ThemeAttrs
import cc.zenbefen.profile.viewmodel.ProfileViewModel

class ProfileActivity : ProfileActivityBase(), ProfileNameEditFragment.OnProfileNameChangedListener, ProfilePasswordChangeFragment.OnProfilePasswordChangedListener, AccountRemovalFragment.OnProfileRemovalConfirmedListener, AbstractAppMetaFieldFragment.OnAppMetaFieldChangedListener {
    private val viewModel: ProfileViewModel by viewModels()

    override fun onProfileNameChanged(name: String) {
        viewModel.setName(name)
    }

    override fun onMetaFieldChanged(metaField: AppMetaField) {
        viewModel.applyMetaField(metaField)
    }

    override fun onPasswordChanged(newPassword: String) {
        viewModel.changePassword(newPassword)
    }

    override fun onProfileRemovalConfirmed(password: String) {
        viewModel.deleteAccount(password)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The background colour is resolved from a theme attribute against the root view, so it
        // follows the current theme.
        val backgroundColor = MaterialColors.getColor(binding.getRoot(), ThemeAttrs.colorBackground)
        binding.layoutMain.setBackgroundColor(backgroundColor)

        // Fragments are restored after recreation, so adding ProfileFragment again would stack a
        // duplicate on top.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager
                .beginTransaction()
                .add(mainContainerId, ProfileFragment())
                .commit()
        }

        // A Changed state marks the result RESULT_OK but keeps the screen open. Empty sets result
        // code 2 and finishes. Every other state, including null, is ignored.
        viewModel.state.observe(this) { state: ProfileState? ->
            when (state) {
                is ProfileState.ProfileDataState.Changed -> {
                    setResult(Activity.RESULT_OK)
                }
                is ProfileState.Empty -> {
                    setResult(2)
                    finish()
                }
                else -> {

                }
            }
        }

    }
}
