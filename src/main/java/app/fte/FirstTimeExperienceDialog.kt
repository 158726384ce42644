/*
 * Shows a paged onboarding dialog whose content and analytics keys come from a type string stored
 * in the fragment arguments. onCreateView inflates the pager and buttons, and onViewCreated then
 * loads the data for that type and sets up the controls for slide 0. From then on each page change
 * goes through updateControls, which picks the buttons for the first, a middle or the last slide.
 * The close, done and cancel buttons tell any listening activity and parent fragment, log an
 * event, and dismiss. onDestroyView unregisters the page callback and drops the binding, so the
 * view-dependent code after it does nothing.
 */
package app.fte

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import dc.AnalyticsWrapper
import app.permission2.getAppComponent
import app.firsttime.FirstTimeExperienceAdapter
import app.resources5.ResourceIds
import app.view.binding.PagerLayoutBinding
import cc.zenbefen.theme.list.isLtr
import cc.zenbefen.theme.material.dpToPxInt
import onboarding.ModelFactory
import com.zenbefen.android.interfaces.fte.OnFirstTimeExperienceActionListener

class FirstTimeExperienceDialog : PlanTier() {
    private var binding: PagerLayoutBinding? = null

    /**
     * Must be set before onViewCreated runs with a type; onViewCreated, showLastSlideControls and
     * onConfigurationChanged read it, and reading it unset throws.
     */
    lateinit var dataFactory: ModelFactory

    private fun onCloseClicked(view: View) {
        notifyCallToActionClose()
        dismiss()
    }

    /**
     * Done sends the same call-to-action close notification as close, so listeners cannot tell the
     * two apart; only the cancel icon reports a cancel.
     */
    private fun onDoneClicked(view: View) {
        notifyCallToActionClose()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        notifyCancelAction()
        dismiss()
    }

    /**
     * One lazily built instance serves both registering and unregistering, so
     * unregisterOnPageChangeCallback finds the same object it was given.
     */
    private val pageChangeListener: ViewPager2.OnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateControls(position)
            }
        }
    }

    private fun notifyCallToActionClose() {
        // With no type, neither the listeners nor analytics are called.
        val type = this.fteType ?: return

        (activity as? OnFirstTimeExperienceActionListener)?.onCallToActionClose(type)
        (parentFragment as? OnFirstTimeExperienceActionListener)?.onCallToActionClose(type)

        // With type "tips" this logs "bl_fte_tips_call_to_action_close".
        analytics.setUserId("bl_fte_${type}_call_to_action_close")
    }

    private fun notifyCancelAction() {
        val type = this.fteType ?: return

        (activity as? OnFirstTimeExperienceActionListener)?.onCancelAction(type)
        (parentFragment as? OnFirstTimeExperienceActionListener)?.onCancelAction(type)

        analytics.setUserId("bl_fte_${type}_cancel")
    }

    private fun showFirstSlideControls() {
        binding?.let { binding ->
            binding.thirdButton.visibility = View.VISIBLE
            binding.secondButton.visibility = View.GONE
            binding.firstButton.visibility = View.GONE
            binding.pageIndicator.visibility = View.VISIBLE
        }
    }

    private fun showLastSlideControls() {
        binding?.let { binding ->
            binding.thirdButton.visibility = View.GONE
            binding.secondButton.visibility = View.GONE
            binding.firstButton.visibility = View.GONE
            binding.pageIndicator.visibility = View.GONE
        }
        // Every control is hidden first; without a type the method returns here and the last slide
        // keeps no buttons at all.
        val type = fteType ?: return

        val data = dataFactory[type]
        // A value of -1 means there is no call-to-action text, so the button shows text only when
        // the data supplies some.
        if (data.callToActionText != -1) {
            binding?.apply {
                secondButton.visibility = View.VISIBLE
                secondButton.setText(data.callToActionText)
                firstButton.visibility = View.GONE
            }
        } else if (data.texts.size == 1) {
            binding?.apply {
                secondButton.visibility = View.VISIBLE
                secondButton.setZenbefenIcon(
                    if (isLtr) ResourceIds.lastSlideIconLtr else ResourceIds.lastSlideIconRtl
                )
                firstButton.visibility = View.GONE
            }
        } else {
            binding?.apply {
                // Otherwise the done button (firstButton) ends the sequence.
                secondButton.visibility = View.GONE
                firstButton.visibility = View.VISIBLE
            }
        }

        analytics.setUserId("bl_fte_${type}_last_slide")
    }

    private fun showMiddleSlideControls() {
        binding?.let { binding ->
            binding.thirdButton.visibility = View.GONE
            binding.secondButton.visibility = View.GONE
            binding.firstButton.visibility = View.GONE
            binding.pageIndicator.visibility = View.VISIBLE
        }
    }

    // Picks the controls for the first, a middle or the last slide
    private fun updateControls(position: Int) {
        // Without a binding or adapter the count falls back to 1, so position 0 counts as the last
        // slide.
        val itemCount = binding?.viewPager?.adapter?.itemCount ?: 1

        // The last-slide check comes first, so a one-page sequence (itemCount 1, position 0) gets
        // last-slide controls, not first-slide ones.
        if (position == itemCount - 1) {
            showLastSlideControls()
        } else if (position == 0) {
            showFirstSlideControls()
        } else {
            showMiddleSlideControls()
        }
    }

    /**
     * Read fresh from the arguments on each access; it is null when there are no arguments or no
     * "type" key.
     */
    private val fteType: String?
        get() = arguments?.getString("type")

    private val analytics: AnalyticsWrapper
        get() = getAppComponent().analyticsHandler

    /**
     * At a density where 24dp is 72 px, a width of 1080 becomes 1008.
     */
    override fun scaleWidth(width: Int) = width - dpToPxInt(24)

    override fun scaleHeight(height: Int) = height - dpToPxInt(16)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PagerLayoutBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.viewPager.apply {
            // The adapter starts with no data; onViewCreated fills it once the type is known.
            adapter = FirstTimeExperienceAdapter(context)
            registerOnPageChangeCallback(pageChangeListener)
        }
        binding.pageIndicator.setViewPager(binding.viewPager)

        binding.secondButton.setOnClickListener { view -> onCloseClicked(view) }
        binding.firstButton.setOnClickListener { view -> onDoneClicked(view) }
        binding.iconView.setOnClickListener { view -> onCancelClicked(view) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let { binding ->
            binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
            binding.secondButton.setOnClickListener(null)
            binding.iconView.setOnClickListener(null)
        }
        binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // A new adapter loaded with the current type's data replaces the old one after a
        // configuration change; without a type the old adapter stays.
        super.onConfigurationChanged(newConfig)

        val type = fteType ?: return

        binding?.let { binding ->
            binding.viewPager.apply {
                adapter = FirstTimeExperienceAdapter(context).apply {
                    setData(dataFactory[type])
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val type = fteType
        if (type != null) {
            binding?.let { binding ->
                binding.viewPager?.apply {
                    // The callback is unregistered while the adapter's data is swapped and
                    // registered again after it.
                    unregisterOnPageChangeCallback(pageChangeListener)
                    ((adapter as FirstTimeExperienceAdapter?)?.apply {
                        setData(dataFactory[type])
                    })
                    registerOnPageChangeCallback(pageChangeListener)
                }
                binding.pageIndicator?.setViewPager(binding.viewPager)
            }

            analytics.setUserId("bl_fte_${type}_show")
        }
        // Runs even without a type, so the controls always get set for slide 0.
        updateControls(0)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Canceling the dialog, for example with back, reports a cancel just as the cancel icon
        // does.
        notifyCancelAction()
    }

    companion object {
        fun newInstance(type: String): FirstTimeExperienceDialog {
            // Stores the type under the same "type" key that fteType reads.
            return FirstTimeExperienceDialog().apply {
                arguments = bundleOf(
                    "type" to type
                )
            }
        }
    }
}
