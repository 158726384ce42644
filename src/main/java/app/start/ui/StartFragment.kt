/*
 * Shows the start screen with a progress indicator, a sign-in button and a sign-up button, and
 * sets their visibility from the LoginState held in the activity-scoped StartViewModel. The state
 * is applied in two places: directly on each LiveData update through applyState, and in the
 * ConstraintSet built for the portrait or landscape layout, because applying a ConstraintSet would
 * otherwise reset the visibility. The sign-in button starts the SignInLauncher and the sign-up
 * button opens SignUpActivity. The binding exists only between onCreateView and onDestroyView.
 */
package app.start.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.auth.LoginState
import app.databinding.ProgressDialogBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.ConstraintOrientation
import app.permission2.LayoutMode
import app.resources.AttrIds
import app.resources.LayoutIds
import cc.zenbefen.login.activity.SignUpActivity
import cc.zenbefen.login.viewmodel.StartViewModel
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import login.launcher.SignInLauncher

open class StartFragment : ConfigurationAwareFragment() {

    private var binding: ProgressDialogBinding? = null

    /**
     * Scoped to the host activity, so the login state outlives this fragment's view.
     */
    private val viewModel: StartViewModel by activityViewModels()

    /**
     * Created and registered in a field initializer, that is during construction and before any
     * lifecycle callback runs; openSignUp is passed to it as its callback.
     */
    private val launcher = SignInLauncher(
        ::openSignUp
    ).also {
        it.register(this)
    }

    private fun onRetryClick() {
        launcher.launch()
    }

    private fun openSignUp() {
        val intent = Intent(requireContext(), SignUpActivity::class.java)
        startActivity(intent)
    }

    private fun applyState(loginState: LoginState) {
        when(loginState) {
            is LoginState.SettingsLoading -> {
                // INVISIBLE keeps the buttons' space in the layout while loading, so nothing
                // shifts when they appear; the indicator becomes GONE once loading ends.
                binding?.also {
                    it.actionButton.visibility = View.INVISIBLE
                    it.secondaryButton.visibility = View.INVISIBLE
                    it.progressIndicator.visibility = View.VISIBLE
                }
            }
            is LoginState.SignInOnly -> {
                binding?.also {
                    it.actionButton.visibility = View.VISIBLE
                    it.secondaryButton.visibility = View.INVISIBLE
                    it.progressIndicator.visibility = View.GONE
                }
            }

            is LoginState.SignInSignUp -> {
                binding?.also {
                    it.actionButton.visibility = View.VISIBLE
                    it.secondaryButton.visibility = View.VISIBLE
                    it.progressIndicator.visibility = View.GONE
                }
            }
            else -> {

            }
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        // Dereferences the binding, so this must only run while the view exists.
        return object : ConstraintOrientation(
            binding!!.root, LayoutIds.startPortrait, LayoutIds.startLandscape
        ) {
            override fun configureConstraints(constraintSet: ConstraintSet, direction: Int) {
                super.configureConstraints(constraintSet, direction)
                // A state not yet delivered counts as loading. For SignInOnly this gives action
                // VISIBLE, secondary INVISIBLE and progress GONE, matching applyState, while any
                // unlisted state shows only the action button here.
                val loginState = viewModel.stateLiveData.value ?: LoginState.SettingsLoading
                val isLoading = loginState is LoginState.SettingsLoading
                constraintSet.setVisibility(binding!!.actionButton.id, if (isLoading) View.INVISIBLE else View.VISIBLE)
                constraintSet.setVisibility(
                    binding!!.secondaryButton.id,
                    if (loginState is LoginState.SignInSignUp) View.VISIBLE else View.INVISIBLE
                )
                constraintSet.setVisibility(binding!!.progressIndicator.id, if (isLoading) View.VISIBLE else View.GONE)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProgressDialogBinding.inflate(layoutInflater, container, false).also {
            BackgroundStyler.applyBackground(it.root, AttrIds.startBackground)
            it.root.setAppBarInsetsListenerFlagged(it.root, it.root)
            // The action button retries sign-in through the launcher; the secondary button goes
            // straight to sign-up.
            it.actionButton.setOnClickListener {
                onRetryClick()
            }
            it.secondaryButton.setOnClickListener {
                openSignUp()
            }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.also {
            it.actionButton.setOnClickListener(null)
            it.secondaryButton.setOnClickListener(null)
            it.imageView.setOnClickListener(null)
        }
        // The fragment outlives its view, so the binding is cleared to stop holding the destroyed
        // views.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Requests an inset pass so the listener set in onCreateView receives insets for this
        // view.
        ViewCompat.requestApplyInsets(view)
        // Observed with the view lifecycle, so updates stop at onDestroyView when the binding
        // becomes null; LiveData redelivers the current state on each start.
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            applyState(it)
        }
    }
}
