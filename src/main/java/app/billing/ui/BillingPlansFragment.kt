/*
 * Renders the account's billing profile as a fixed list of fifteen rows, and turns row clicks, the
 * swipe gesture and the navigation icon into view-model calls. onCreateView builds the binding and
 * an adapter whose click handlers are keyed by row id. onViewCreated then observes the
 * activity-scoped profile state, and each emission stops the refresh spinner and rebuilds all rows
 * through bindPlans. The binding is shared by these methods and nulled in onDestroyView, so later
 * callbacks find no view and do nothing. lastRefreshMillis is one half-second gate shared by the
 * upgrade row and the three add rows.
 */
package app.billing.ui

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import app.billing3.BillingProfile
import app.res.ViewIds
import app.listitem.ListItem
import app.permission2.PaddingAnimationLayoutListener
import app.permission2.navigateBack
import app.res3.FontRes
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.resources5.DateTimeUtils
import app.text.span.TypefaceSpan2
import app.ui.binding4.SwipeRefreshListBinding
import app.util.ZenbefenListAdapter
import cc.zenbefen.billing.viewmodel.BillingViewModel
import cc.zenbefen.billing.widget.PlanGradientSpan
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.billing.BillingPeriod
import cc.zenbefen.model.core.billing.PlanType
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.spToPx
import java.time.ZoneId
import java.util.Locale

/**
 * Screen listing the account's current billing plan usage and allowing the user to refresh or
 * manage their subscription.
 */
class BillingPlansFragment : Fragment() {

    companion object

    /**
     * Scoped to the hosting activity, so the profile state and the handlers called here belong to
     * the activity's view model and outlive this fragment's view.
     */
    private val viewModel by activityViewModels<BillingViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView; every later use goes through a safe
     * call so that a late callback becomes a no-op.
     */
    private var binding: SwipeRefreshListBinding? = null
    /**
     * Holds the earliest epoch-millisecond time at which the next gated click is accepted, not the
     * time of the last click: a click at 1000 stores 1500. It starts at 0, so the first click
     * always passes.
     */
    private var lastRefreshMillis = 0L

    /**
     * Inflates the layout and sets up the plans list with its click listeners.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container, because the fragment adds the returned root
        // itself.
        val contentBinding = SwipeRefreshListBinding.inflate(inflater, container, false)
        binding = contentBinding

        contentBinding.root.setAppBarInsetsListenerFlagged(
            appBarLayout = contentBinding.appBar,
            additionalTopPaddingView = contentBinding.recyclerView,
        )
        contentBinding.root.addOnLayoutChangeListener(
            PaddingAnimationLayoutListener(contentBinding.recyclerView, true)
        )

        contentBinding.appBar.hideBackButton()
        contentBinding.appBar.setNavigationOnClickListener(::onNavigationClick)
        contentBinding.swipeRefresh.setOnRefreshListener(::onRefreshSwipe)
        // Lets the list's scroll position control the swipe-refresh gesture; onDestroyView removes
        // the same listener.
        contentBinding.recyclerView.addSwipeRefreshScrollListener(contentBinding.swipeRefresh)

        val adapter = ZenbefenListAdapter()
        // Uses the same half-second gate as refreshPlansThrottled but calls onRetry instead of
        // onTrialClick. Because both share lastRefreshMillis, a click on this row also blocks the
        // add rows for 500 ms, and the reverse.
        adapter.setOnListItemClickListener(id = ViewIds.upgradePlan, listener = {
            if (lastRefreshMillis > System.currentTimeMillis()) return@setOnListItemClickListener
            lastRefreshMillis = System.currentTimeMillis() + 500L
            viewModel.onRetry()
        })
        // Not gated, unlike the upgrade and add rows.
        adapter.setOnListItemClickListener(ViewIds.manageSubscription) {
            viewModel.onCloseClick()
        }
        // The add-devices, add-users and add-templates rows all go through the same gated handler.
        adapter.setOnListItemClickListener(ViewIds.addDevices) {
            refreshPlansThrottled()
        }
        adapter.setOnListItemClickListener(ViewIds.addUsers) {
            refreshPlansThrottled()
        }
        adapter.setOnListItemClickListener(ViewIds.addTemplates) {
            refreshPlansThrottled()
        }
        // Change animations are turned off on the next line so that rows rebound in place by
        // updateItems do not cross-fade. The cast there throws if the list is given an animator
        // that is not a DefaultItemAnimator.
        contentBinding.recyclerView.adapter = adapter
        (contentBinding.recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false

        return contentBinding.root
    }

    /**
     * Clears listeners and drops view references when the view hierarchy is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the lambdas that capture this fragment before the binding is dropped, so the
        // views and adapter stop referring to it.
        binding?.let { contentBinding ->
            contentBinding.appBar.setNavigationOnClickListener(null)
            (contentBinding.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            contentBinding.recyclerView.removeSwipeRefreshScrollListener(contentBinding.swipeRefresh)
        }
        binding = null
    }

    /**
     * Applies WindowInsets and subscribes to profile state updates to keep the list fresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests insets again so that the listener set in onCreateView runs for this newly
        // created view.
        ViewCompat.requestApplyInsets(view)

        // Bound to viewLifecycleOwner, so the subscription ends with the view. Every emission,
        // including the one a swipe triggers, clears the spinner before the list is rebuilt.
        viewModel.getProfileState().observe(viewLifecycleOwner) { profile ->
            binding?.swipeRefresh?.isRefreshing = false
            bindPlans(profile)
        }
    }

    /**
     * Navigates back when the navigation icon is clicked.
     */
    private fun onNavigationClick(view: View) {
        navigateBack()
    }

    /**
     * Triggers a refresh call to the view model when the user performs the swipe gesture.
     */
    private fun onRefreshSwipe() {
        // Not gated; the spinner started by the gesture stays on until the next profile emission
        // clears it in onViewCreated.
        viewModel.onRetry()
    }

    /**
     * Forwards the click to the view model, ignoring repeated clicks within half a second.
     */
    private fun refreshPlansThrottled() {
        // A click at 10000 sets the gate to 10500. A click at 10300 returns here, while one at
        // exactly 10500 passes because the test is strictly greater.
        if (lastRefreshMillis > System.currentTimeMillis()) {
            return
        }
        lastRefreshMillis = System.currentTimeMillis() + 500L
        viewModel.onTrialClick()
    }

    /**
     * Constructs the list adapter entries that display plan usage details.
     *
     * @param plan billing profile snapshot provided by the view model.
     */
    private fun bindPlans(plan: BillingProfile) {
        // Returns without binding when the view is gone or the adapter is not a ZenbefenListAdapter.
        val adapter = binding?.recyclerView?.adapter as? ZenbefenListAdapter ?: return
        // A null billing period falls back to monthly, which selects the per-month price text
        // below.
        val billingPeriod = plan.billingPeriod ?: BillingPeriod.MONTHLY

        // Row positions are fixed and every slot from 0 to 14 is filled below; requireNoNulls at
        // the end throws if any slot is left empty, so a new row needs a larger size and its own
        // slot.
        val items = arrayOfNulls<ListItem>(15)
        items[0] = ListItem.FullBlockListItem(
            id = ViewIds.planName,
            titleResId = ResourceIds.currentPlan,
            labelColor = 0xb,
            titleMode = 15,
            label = run {
                val planName = plan.planName
                // getFont may return null, and then the label falls back to the plain name without
                // size or gradient.
                val planNameFont = ResourcesCompat.getFont(
                    requireContext(),
                    FontRes.planTitle
                )
                if (planNameFont == null) {
                    planName
                } else {
                    // This paint only measures the name at 32sp in the title font, so that the
                    // gradient can be sized to the rendered width.
                    val textPaint = TextPaint().apply {
                        typeface = planNameFont
                        textSize = spToPx(32f)
                    }
                    // measureText gives a float width in pixels, which is truncated to an int for
                    // the gradient below.
                    val textWidth = textPaint.measureText(planName)

                    // All three spans cover the whole name: the font, an absolute pixel size equal
                    // to the measuring paint's size, and a gradient chosen by the plan's group.
                    SpannableStringBuilder(planName).apply {
                        setSpan(
                            TypefaceSpan2(planNameFont),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(textPaint.textSize.toInt()),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            PlanGradientSpan.createPlanStyle(
                                requireContext(),
                                PlanGroup.valueOf(plan.planType),
                                textWidth.toInt()
                            ),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            },
        )
        // Created with isVisible false, so this row stays hidden whatever the price; its label is
        // null when no subscription price is set.
        items[1] = ListItem.FullBlockListItem(
            id = ViewIds.planPrice,
            isVisible = false,
            titleResId = ResourceIds.price,
            labelColor = 0xb,
            titleMode = 15,
            label = plan.subscriptionPrice?.let { price ->
                resources.getString(
                    if (billingPeriod == BillingPeriod.MONTHLY) {
                        // Any period other than MONTHLY, yearly included, uses the per-year text.
                        ResourceIds.pricePerMonth
                    } else {
                        ResourceIds.pricePerYear
                    },
                    price
                )
            },
            subtitleResId = ResourceIds.priceDescription,
        )
        // Shown only for an active paid plan. Its label is the expires-on format filled with the
        // relative day, which is lowercased with the ROOT locale, or null when no expiration time
        // is set.
        items[2] = ListItem.FullBlockListItem(
            id = ViewIds.planDetails,
            isVisible = plan.isActivePaid,
            titleResId = ResourceIds.subscriptionExpiration,
            labelColor = 0xb,
            titleMode = 15,
            label = plan.subscriptionExpirationTs?.let { expirationTs ->
                val relativeTime = RelativeDateFormatter.describeDayInZone(
                    requireContext(),
                    DateTimeUtils.toSystemZonedDateTime(expirationTs),
                    ZoneId.systemDefault()
                ).lowercase(Locale.ROOT)
                resources.getString(ResourceIds.expiresOnFormat, relativeTime)
            },
        )
        // Shown only while a payment is pending. Unlike the expiration row, it uses the lowercased
        // relative day directly as the label, with no format string.
        items[3] = ListItem.FullBlockListItem(
            id = ViewIds.planDetails,
            isVisible = plan.isPendingPayment,
            titleResId = ResourceIds.nextPayment,
            labelColor = 0xb,
            titleMode = 15,
            label = plan.subscriptionNextPaymentTs?.let { nextPaymentTs ->
                val relativeTime = RelativeDateFormatter.describeDayInZone(
                    requireContext(),
                    DateTimeUtils.toSystemZonedDateTime(nextPaymentTs),
                    ZoneId.systemDefault()
                ).lowercase(Locale.ROOT)
                relativeTime
            },
        )

        // Free plans show the upgrade text and all other plan types show change plan; either way,
        // a click runs the gated onRetry handler.
        items[4] = ListItem.TextItem(
            id = ViewIds.upgradePlan,
            textMode = 12,
            textResId = if (plan.planType == PlanType.FREE) ResourceIds.upgrade else ResourceIds.changePlan,
            endIconResId = ResourceIds.buttonLabel,
            endIconColor = 3,
        )
        // Visible only when hasAndroidToken returns true; a click calls onCloseClick without
        // gating.
        items[5] = ListItem.TextItem(
            id = ViewIds.manageSubscription,
            isVisible = plan.hasAndroidToken(),
            textMode = 12,
            textResId = ResourceIds.manageSubscription,
            endIconResId = ResourceIds.manageButtonLabel,
            endIconColor = 3,
        )
        // Rows without a click handler get negative ids: -1 here, and -2 and -3 for the spacers
        // below.
        items[6] = ListItem.HeaderListItem(
            id = -1,
            titleResId = ResourceIds.usage,
        )
        // Each usage block is a progress row followed by an add row. The label fills the usage
        // format with the count and then the max, and the colour code changes from 5 to 4 once
        // isReached is true.
        plan.devicesLimit.let { devicesLimit ->
            items[7] = ListItem.ProgressListItem(
                id = ViewIds.devicesUsage,
                titleResId = ResourceIds.devices,
                labelColor = 0xb,
                titleMode = 15,
                label = resources.getString(
                    ResourceIds.usageFormat,
                    devicesLimit.count,
                    devicesLimit.max
                ),
                progress = devicesLimit.count,
                max = devicesLimit.max,
                color = if (devicesLimit.isReached) 4 else 5,
            )
        }
        // Visible only for plan types that compare lower than PRO_100.
        items[8] = ListItem.TextItem(
            id = ViewIds.addDevices,
            isVisible = plan.planType < PlanType.PRO_100,
            textMode = 12,
            textResId = ResourceIds.addDevices,
            endIconResId = ResourceIds.buttonLabel,
            endIconColor = 3,
        )
        items[9] = ListItem.SmallSpaceListItem(id = -2)
        plan.usersLimit.let { usersLimit ->
            items[10] = ListItem.ProgressListItem(
                id = ViewIds.usersUsage,
                titleResId = ResourceIds.users,
                labelColor = 0xb,
                titleMode = 15,
                label = resources.getString(
                    ResourceIds.usageFormat,
                    usersLimit.count,
                    usersLimit.max
                ),
                progress = usersLimit.count,
                max = usersLimit.max,
                color = if (usersLimit.isReached) 4 else 5,
            )
        }
        // Same visibility rule as the add-devices row.
        items[11] = ListItem.TextItem(
            id = ViewIds.addUsers,
            isVisible = plan.planType < PlanType.PRO_100,
            textMode = 12,
            textResId = ResourceIds.addUsers,
            endIconResId = ResourceIds.buttonLabel,
            endIconColor = 3,
        )
        items[12] = ListItem.SmallSpaceListItem(id = -3)
        plan.templatesLimit.let { templateLimit ->
            items[13] = ListItem.ProgressListItem(
                id = ViewIds.templatesUsage,
                titleResId = ResourceIds.templates,
                labelColor = 0xb,
                titleMode = 15,
                label = resources.getString(
                    ResourceIds.usageFormat,
                    templateLimit.count,
                    templateLimit.max
                ),
                progress = templateLimit.count,
                max = templateLimit.max,
                color = if (templateLimit.isReached) 4 else 5,
            )
        }
        // Unlike the device and user rows, this one is gated by plan group and is hidden for every
        // type in the PRO group.
        items[14] = ListItem.TextItem(
            id = ViewIds.addTemplates,
            isVisible = plan.planType.planGroup != PlanGroup.PRO,
            textMode = 12,
            textResId = ResourceIds.addTemplates,
            endIconResId = ResourceIds.buttonLabel,
            endIconColor = 3,
        )
        // Every profile emission hands the adapter the complete fifteen-row list, with hidden rows
        // included and marked through isVisible.
        adapter.updateItems(items.requireNoNulls())
    }
}
