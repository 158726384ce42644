/*
 * Shows OrganizationFragment2 in a plain container and returns the index picked through
 * onIndexSelected as "orgId" with RESULT_OK, then finishes.
 */
package cc.zenbefen.organization.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.organization.ui.IntValueListener
import app.organization.ui.OrganizationFragment2
import app.databinding.FragmentContainerBinding

class SwitchOrganizationActivity : SwitchOrganizationActivityBase(), IntValueListener {
  companion object {
  }

  /**
   * Inflated on first access, which is the setContentView call in onCreate.
   */
  private val binding: FragmentContainerBinding by lazy { FragmentContainerBinding.inflate(layoutInflater) }

  override fun onIndexSelected(index: Int) {
    setResult(Activity.RESULT_OK, Intent().apply {
      putExtra("orgId", index)
    })
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    // After recreation the fragment manager restores the existing fragment, so it is added only on
    // the first create.
    if (supportFragmentManager.fragments.isEmpty()) {
      supportFragmentManager.beginTransaction().apply {
        this.replace(binding.container.id, OrganizationFragment2())
        this.commit()
      }
    }
  }
}
