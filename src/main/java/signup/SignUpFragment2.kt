/*
 * Hosts a sign-up screen with two child containers: one always gets a partner sign-up fragment,
 * the other gets either a user sign-up fragment or an insets fragment depending on a boolean
 * argument. newInstance packs email, links and that flag into the arguments bundle, which the
 * getters read back. onCreateView inflates the binding and wires toolbar, insets and keyboard
 * handling, then onViewCreated adds the partner fragment. The orientation helper refills the user
 * container each time the wide or narrow layout is applied. createOrientationHelper dereferences
 * binding with !!, so it must run only while a view exists.
 */
package signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.databinding.FragmentHostBinding
import app.hilt.fragment.InsetsFragment
import app.hilt.fragment.SignUpFragment
import app.hilt.fragment.SignUpPartnerFragment
import app.navigation.ConfigurationAwareFragment
import app.permission2.ConstraintOrientation
import app.permission2.LayoutMode
import app.resources.LayoutIds
import app.resources.ViewIds
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.theme.material.setAppBarInsetsListener
import cc.zenbefen.theme.material.setKeyboardInsetsAnimationCallback
import cc.zenbefen.theme.material.setInsetsListener
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation

class SignUpFragment2 : ConfigurationAwareFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentHostBinding? = null

    /**
     * Defaults to true only when the arguments bundle itself is null; a bundle lacking the key
     * makes getBoolean return false.
     */
    private val isSignUpOn: Boolean
        get() = arguments?.getBoolean(USER_SIGN_UP_ON) ?: true

    override fun createOrientationHelper(): LayoutMode {
        return object : ConstraintOrientation(
            binding!!.insetsContainer,
            LayoutIds.signUpHostWide,
            LayoutIds.signUpHostNarrow,
        ) {
            override fun applyWideLayout(firstTime: Boolean) {
                super.applyWideLayout(firstTime)
                // Wide passes true as the first flag and narrow passes false; the second flag is
                // false in both branches.
                val f = if (isSignUpOn) {
                    SignUpFragment.newInstance(
                        arguments?.getString(EMAIL),
                        arguments?.getParcelableFromBundle(LINKS, AppLinksData::class.java),
                        true,
                        false,
                    )
                } else {
                    InsetsFragment.create(true, false)
                }
                // replace, not add, so switching layouts swaps the child instead of stacking
                // another one.
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.userSignUpContainer, f)
                    .commit()
            }

            override fun applyNarrowLayout(firstTime: Boolean) {
                super.applyNarrowLayout(firstTime)
                val f = if (isSignUpOn) {
                    SignUpFragment.newInstance(
                        arguments?.getString(EMAIL),
                        arguments?.getParcelableFromBundle(LINKS, AppLinksData::class.java),
                        false,
                        false,
                    )
                } else {
                    InsetsFragment.create(false, false)
                }
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.userSignUpContainer, f)
                    .commit()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dataBinding = FragmentHostBinding.inflate(inflater, container, false)
        binding = dataBinding

        dataBinding.root.setAppBarInsetsListener(dataBinding.toolbar) { _, _ -> }
        dataBinding.root.setInsetsListener()
        dataBinding.toolbar.setKeyboardAwareBackNavigation(this)
        // Keeps the user sign-up block above the keyboard
        dataBinding.root.setKeyboardInsetsAnimationCallback { bottom ->
            val secondaryFragment = dataBinding.secondaryFragment
            val params = secondaryFragment.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is the keyboard's bottom inset minus the primary fragment's measured
            // height, clamped at zero: with a bottom of 600 and a height of 400 the margin is 200,
            // and with a bottom of 300 it is 0 instead of -100.
            params.bottomMargin = (bottom - dataBinding.primaryFragment.getMeasuredHeight()).coerceAtLeast(0)
            secondaryFragment.layoutParams = params
        }

        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.toolbar?.setNavigationOnClickListener(null)
        // After this, the !! in createOrientationHelper would throw until a new view is created.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests an insets pass so the listeners attached in onCreateView receive the current
        // insets.
        ViewCompat.requestApplyInsets(view)

        // Runs on every view creation, replacing any partner fragment already in the container.
        childFragmentManager.beginTransaction()
            .replace(ViewIds.partnerSignUpContainer, SignUpPartnerFragment())
            .commit()
    }

    companion object {
        private const val EMAIL = "email"
        private const val LINKS = "links"
        private const val USER_SIGN_UP_ON = "userSignUpOn"

        fun newInstance(
            links: AppLinksData,
            email: String? = null,
            signUpOn: Boolean = true
        ): SignUpFragment2 {
            return SignUpFragment2().apply {
                // Links are required, but the email may be stored as null, so getString(EMAIL) can
                // return null.
                arguments = bundleOf(
                    EMAIL to email,
                    LINKS to links,
                    USER_SIGN_UP_ON to signUpOn,
                )
            }
        }
    }
}
