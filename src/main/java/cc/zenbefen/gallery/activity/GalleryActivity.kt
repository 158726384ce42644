/*
 * Shows a swipeable pager of server images passed as intent extras, opening on an optionally
 * selected image. createIntent packs the extras that onCreate reads back. onCreate wires up the
 * app bar, adapter, page indicator and position title. applyInsets pads the bar and the root
 * around the system bars.
 */
package cc.zenbefen.gallery.activity

import app.syralix.ServerImageAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import app.layout2.PagerLayoutBinding

class GalleryActivity : GalleryComponentActivity() {
	companion object {
		fun createIntent(
			context: Context,
			images: Array<String>,
			selection: String?,
		): Intent {
			val intent = Intent(context, GalleryActivity::class.java)
			intent.putExtra("images", images)
			intent.putExtra("selection", selection)

			return intent
		}
	}

	private val binding by lazy { PagerLayoutBinding.inflate(layoutInflater) }

	/**
	 * Must be assigned before onCreate runs, because onCreate passes it to the adapter, and Kotlin
	 * throws on access to an unassigned lateinit property.
	 */
	lateinit var serverData: ServerData

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding.root.setAppBarInsetsListenerFlagged(
			binding.appBarLayout,
			binding.root
		)

		binding.appBarLayout.hideBackButton()
		binding.appBarLayout.setNavigationOnClickListener {
			finish()
		}

		setContentView(binding.root)

		val images = intent.getStringArrayExtra("images") ?: emptyArray()
		val serverImageAdapter = ServerImageAdapter()
		serverImageAdapter.updateItems(images, serverData)
		binding.viewPager.adapter = serverImageAdapter

		if (images.size > 1) {
			binding.viewPager.registerOnPageChangeCallback(object :
				ViewPager2.OnPageChangeCallback() {
				override fun onPageSelected(position: Int) {
					// The title counts from one, so position 0 of 3 images shows "1/3".
					binding.appBarLayout.setTitleNoCapitalize("${position + 1}/${images.size}")
				}
			})
		} else {
			// With zero or one image there is nothing to page through, so the indicator is hidden
			// and no counter title is registered.
			binding.indicator.visibility = View.GONE
		}

		binding.indicator.setViewPager(binding.viewPager)

		val selection = intent.getStringExtra("selection")
		if (selection != null) {
			val index = images.indexOf(selection)
			if (index != -1) {
				// Jumps without animation. A selection not found in images leaves the pager on its
				// first page.
				binding.viewPager.setCurrentItem(index, false)
			}
		}
	}

	override fun applyInsets(
		v: View,
		insets: WindowInsetsCompat,
	): WindowInsetsCompat {
		val result = super.applyInsets(v, insets)

		val appLayoutView: View = binding.appBarLayout
		val statusBarHeight = result.getInsets(WindowInsetsCompat.Type.systemBars()).top
		appLayoutView.setPadding(
			appLayoutView.paddingLeft,
			statusBarHeight,
			appLayoutView.paddingRight,
			appLayoutView.paddingBottom
		)

		val bottomLayoutView: View = binding.root
		val bottomInset = result.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
		bottomLayoutView.setPadding(
			bottomLayoutView.paddingLeft,
			bottomLayoutView.paddingTop,
			bottomLayoutView.paddingRight,
			bottomInset
		)

		// Both bar types are reported as not visible in the returned insets, after their sizes
		// have been applied as padding above.
		return WindowInsetsCompat.Builder(result)
			.setVisible(WindowInsetsCompat.Type.systemBars(), false)
			.setVisible(WindowInsetsCompat.Type.navigationBars(), false)
			.build()
	}
}
