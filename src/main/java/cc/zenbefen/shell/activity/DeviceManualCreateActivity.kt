/*
 * Runs manual device creation by swapping fragments in one host container as the view model's
 * creation state changes. Idle and awaiting states show an app bar fragment, ready shows the
 * device form, cancelled shows the manual-create fragment, success returns the new device id with
 * RESULT_OK, and an error shows a snackbar and then resets transient state. A back callback resets
 * transient state instead of leaving the screen, but only while the view model reports it is done.
 */
package cc.zenbefen.shell.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import cc.zenbefen.shell.viewmodel.DeviceManualCreateViewModel
import cc.zenbefen.theme.material.ZenbefenSnackbar
import app.drawer.model.CreationState.AwaitingState
import app.drawer.model.CreationState.CancelledState
import app.drawer.model.CreationState.ErrorState
import app.drawer.model.CreationState.IdleState
import app.drawer.model.CreationState.ReadyState
import app.drawer.model.CreationState.SuccessState
import app.ui.binding6.FragmentHostBinding
import app.setup.ui.DeviceManualCreateFragment
import app.setup.ui.ManualCreateFragment
import app.navigation.AppBarFragment
import app.resources5.ResourceIds

class DeviceManualCreateActivity : DeviceManualCreateActivityBase() {

    private val createViewModel: DeviceManualCreateViewModel by viewModels()
    private val binding by lazy { FragmentHostBinding.inflate(layoutInflater) }

    private val backCallback: OnBackPressedCallback by lazy {
        // Starts disabled so back behaves normally until the state observer enables it.
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                createViewModel.resetTransientState()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(this, backCallback)

        // The flow is reset only on a fresh start; after recreation the restored fragment and the
        // surviving view model state are kept.
        if (supportFragmentManager.fragments.isEmpty()) {
            createViewModel.resetState()
        }

        createViewModel.getState().observe(this) { state ->
            backCallback.isEnabled = createViewModel.isDone()
            when (state) {
                is IdleState, is AwaitingState -> {
                    // Replaced on every idle or awaiting emission, unlike the branches below,
                    // which first check the current fragment.
                    supportFragmentManager.beginTransaction()
                        .replace(binding.root.id, AppBarFragment())
                        .commit()
                }

                is ReadyState -> {
                    // Compared by exact class, so a repeated ReadyState, e.g. after rotation,
                    // keeps the existing form and its input.
                    if (supportFragmentManager.findFragmentById(binding.root.id)?.javaClass != DeviceManualCreateFragment::class.java) {
                        supportFragmentManager.beginTransaction()
                            .replace(binding.root.id, DeviceManualCreateFragment())
                            .commit()
                    }
                }

                is CancelledState -> {
                    if (supportFragmentManager.findFragmentById(binding.root.id)?.javaClass != ManualCreateFragment::class.java) {
                        supportFragmentManager.beginTransaction()
                            .replace(binding.root.id, ManualCreateFragment())
                            .commit()
                    }
                }

                is SuccessState -> {
                    // The device id comes from the success state, and finishing right after means
                    // no later states are handled.
                    setResult(RESULT_OK, Intent().apply {
                        putExtra("deviceId", state.getDeviceId())
                    })
                    finish()
                }

                is ErrorState -> {
                    ZenbefenSnackbar.makeError(binding.root, ResourceIds.failedToCreateDevice).show()
                    createViewModel.resetTransientState()
                }
            }
        }
    }
}
