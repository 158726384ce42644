/*
 * Runs device profiling: the view model's state LiveData picks the fragment for the main container
 * and decides when the screen finishes and with which result code. Side-panel fragments report
 * field edits and selections here, and they are passed on to the view model. Back presses go to
 * the view model's goBack, and closing asks for confirmation first.
 */
package cc.zenbefen.provisioning.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import app.dialogs.ConfirmDialogFragment
import app.navigation.AppBarFragment
import app.provisioning5.MetaFieldListReviewFragment
import app.provisioning5.MetaFieldProfilingFragment
import app.provisioning5.ProfilingWizardFragment
import app.resources5.ResourceIds
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.provisioning.model.ProfilingState
import cc.zenbefen.provisioning.viewmodel.DeviceProfilingViewModel

class DeviceProfilingActivity : DeviceProfilingActivityBase(), ConfirmDialogFragment.OnConfirmListener,
  MetaFieldProfilingFragment.OnDeviceMetaFieldChangedListener,
  MetaFieldListReviewFragment.OnMetaFieldListReviewListener {

  companion object

  private val viewModel by viewModels<DeviceProfilingViewModel>()

  /**
   * Not named deviceId: Context.getDeviceId() (the virtual device) has that JVM name.
   * Is -1 only when the intent has no extras; a missing key in present extras gives 0.
   */
  private val intentDeviceId: Int
    get() = intent.extras?.getInt("deviceId") ?: -1

  private val isReviewMode: Boolean
    get() = "cc.zenbefen.appexport.SETUP_REVIEW".equals(intent.action, ignoreCase = true)

  private val backCallback by lazy {
    object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        viewModel.goBack()
      }
    }
  }

  override fun closeScreen() {
    ConfirmDialogFragment.createWithResIds(ResourceIds.profilingTitle, ResourceIds.closeConfirmationMessage)
      .show(supportFragmentManager, "confirm_close")
  }

  /**
   * Acts only when the id equals the title resource closeScreen gives its dialog, and then
   * finishes with RESULT_CANCELED.
   */
  override fun onPositiveConfirmed(id: Int) {
    if (ResourceIds.profilingTitle == id) {
      setResult(Activity.RESULT_CANCELED)
      finish()
    }
  }

  override fun onNegativeConfirmed(id: Int) {

  }

  override fun onDeviceMetaFieldChanged(metaField: MetaField, deviceId: Int) {
    viewModel.onMetaFieldEdited(metaField)
  }

  /**
   * Does nothing when the view model finds no field with this id; the tag carries the field id, so
   * each field gets its own tag.
   */
  override fun onMetaFieldSelected(metaId: Int) {
    viewModel.findMetaField(metaId)?.let { metaField ->
      showFragmentInSidePanel(
        fragment = MetaFieldProfilingFragment.newInstance(metaField, viewModel.getDeviceId()),
        tag = "meta_${metaField.id}"
      )
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The second argument is false only in review mode, when the intent action equals the review
    // action ignoring case.
    viewModel.selectDevice(intentDeviceId, !isReviewMode)

    viewModel.getState().observe(this) {
      when (it) {
        is ProfilingState.Loading -> {
          // Loading shows only an app bar with the profiling title.
          supportFragmentManager.beginTransaction()
            .replace(mainContainerId, AppBarFragment.createWithTitleRes(ResourceIds.profilingTitle))
            .commit()
        }

        is ProfilingState.Error -> finish()

        is ProfilingState.Wizard -> {
          supportFragmentManager.beginTransaction()
            .replace(mainContainerId, ProfilingWizardFragment())
            .commit()
        }

        is ProfilingState.Review -> {
          supportFragmentManager.beginTransaction()
            .replace(mainContainerId, MetaFieldListReviewFragment())
            .commit()
          // Only the Review state changes whether back is enabled; other states keep the last
          // value, which starts as true.
          backCallback.isEnabled = it.isBackEnabled()
        }

        is ProfilingState.Complete.Success -> {
          setResult(Activity.RESULT_OK)
          finish()
        }

        is ProfilingState.Complete.AddNewDevice -> {
          // Codes 2 and 3 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
          // tell the two add-device outcomes apart.
          setResult(2)
          finish()
        }

        is ProfilingState.Complete.AddNewDeviceWithThisProfile -> {
          // Returns the intent's device id (-1 if the intent had no extras), the product id and
          // the fields to provision, for setting up another device with this profile.
          setResult(3, Intent().apply {
            putExtra("deviceId", intentDeviceId)
            putExtra("deviceProductId", viewModel.getProductId())
            putExtra("metas", viewModel.getFieldsToProvision())
          })
          finish()
        }
      }
    }

    // Bound to this activity's lifecycle, so the dispatcher drops the callback once the activity
    // is destroyed.
    onBackPressedDispatcher.addCallback(this, backCallback)
  }
}
