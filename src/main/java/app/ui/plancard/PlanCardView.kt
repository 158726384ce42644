/*
 * Renders a billing plan card: bind() stores the card state, fills in the plan name and subtitle,
 * then fills a tier-specific detail area (layoutDetail) and a main area (layoutMain) holding a
 * details list and an action button. The detail area is chosen by getPlanLayoutRes and rebound by
 * bindPlanDetails, which builds price text with enlarged currency symbols and a smaller,
 * secondary-colored period suffix. The main area is either the enterprise layout or the list
 * layout; the list layout's action button comes from getCardLayoutRes. Both are inflated again
 * only when the cached layout resource, action code or tier changes. User input from switches,
 * toggle buttons, action buttons and links is reported through PlanActionListener2. All of these
 * handlers read the shared cardState, so they report nothing, or fall back to a default, once
 * clearCardState has run.
 */
package app.ui.plancard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import app.billing2.Subscription
import app.billing3.BillingPlanCardState
import app.billing3.PlanTier
import dc.ResourceStrings
import app.plancard.LayoutIds
import app.plancard.ViewIds
import app.res3.FontRes
import app.res3.ThemeAttrs
import app.resources5.AppLocales
import app.resources5.ResourceIds
import app.text.span.TypefaceSpan2
import com.google.android.material.color.MaterialColors
import app.ui.binding4.PlanNameBinding
import app.util.SpacingItemDecoration as PlanItemSpacingDecoration
import app.ui.detail.DetailAdapter
import app.util2.HeightAnimatorUtils
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.billing.PlanType
import cc.zenbefen.theme.material.ZenbefenCardLayout
import cc.zenbefen.theme.material.ZenbefenMaterialButton
import cc.zenbefen.theme.material.ZenbefenSwitch
import cc.zenbefen.theme.material.applyVisibilityAnimation
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.spToPxInt
import com.google.android.material.button.MaterialButton
import java.util.regex.Pattern

class PlanCardView(context: Context) : ZenbefenCardLayout(context) {

    /**
     * Inflated on first access, which attaches the binding's views to this card; every bind step
     * reaches layoutDetail and layoutMain through it.
     */
    private val binding: PlanNameBinding by lazy {
        PlanNameBinding.inflate(LayoutInflater.from(context), this)
    }
    /**
     * Receives every user action from the card; while null, clicks and toggles have no effect
     * beyond the view state.
     */
    var onPlanCardActionListener: PlanActionListener2? = null

    /**
     * State from the latest bind() call. The switch and button listeners and onPrimaryButtonClick
     * read it at event time, not at bind time.
     */
    private var cardState: BillingPlanCardState? = null
    /**
     * Action code and tier of the action area that bindListLayout last built; -1 and null force a
     * build on the first bind.
     */
    private var lastCardType = -1
    /**
     * Tier whose detail layout is currently inflated, null before the first bind. bindPlanLayout
     * uses it to decide between rebinding and reinflating, and to know which listeners to detach.
     */
    private var currentPlanTier: PlanTier? = null
    private var lastPlanTier: PlanTier? = null
    /**
     * Layout resource currently inflated into layoutMain; null means nothing has been inflated
     * yet.
     */
    private var lastLayoutRes: Int? = null
    /**
     * Details list and show-more text captured at inflation so that collapseList can reach them
     * later.
     */
    private var recyclerView: RecyclerView? = null
    private var infoView: TextView? = null

    /**
     * Maps the switch position to a subscription: checked picks the first yearly subscription and
     * unchecked the first non-yearly one. If no such subscription exists, or cardState has been
     * cleared, nothing is reported.
     */
    private val plusListener: ZenbefenSwitch.OnCheckedChangeListener by lazy {
        object : ZenbefenSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: ZenbefenSwitch, isChecked: Boolean) {
                val subscriptions = cardState?.subscriptions ?: return
                val subscription = subscriptions.find { if (isChecked) it.isYearly else !it.isYearly }
                if (subscription != null) {
                    onPlanCardActionListener?.onPlanChanged(subscription)
                }
            }
        }
    }

    /**
     * The collapse animation currently running, kept so a new collapse can cancel it first.
     */
    private var animator: Animator? = null
    /**
     * Set to the inverse of bind's shouldAnimate and forced to false by collapseList. While true,
     * bindListLayout shows the show-more text and passes false as the DetailAdapter's second
     * argument.
     */
    private var animate = true
    /**
     * Makes the two pro buttons act as a single choice. Unchecks are ignored. The button just
     * checked is disabled so it cannot be tapped off, and the other button is re-enabled and
     * unchecked. That uncheck comes back into this listener with isChecked false and returns at
     * once. The subscription with the matching sku is then reported; if none is found, the lambda
     * returns without a callback.
     */
    private val proListener: MaterialButton.OnCheckedChangeListener by lazy {
        MaterialButton.OnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                return@OnCheckedChangeListener
            }

            button.isEnabled = false
            if (button.id == ViewIds.pro20Button) {
                findViewById<ZenbefenMaterialButton?>(ViewIds.pro100Button)?.let {
                    it.isEnabled = true
                    it.isChecked = false
                }
                onPlanCardActionListener?.onPlanChanged(cardState?.subscriptions?.find { it.sku == "io.zenbefen.pro.m.20" } ?: return@OnCheckedChangeListener)
            } else {
                findViewById<ZenbefenMaterialButton?>(ViewIds.pro20Button)?.let {
                    it.isEnabled = true
                    it.isChecked = false
                }
                onPlanCardActionListener?.onPlanChanged(cardState?.subscriptions?.find { it.sku == "io.zenbefen.pro.m.100" } ?: return@OnCheckedChangeListener)
            }
        }
    }

    init {
        val padding = 24.dpToPxInt()
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Uses the current selection, not the one captured when the button was built. With a selection
     * it reports onPlanSelected; without one, including after clearCardState, it reports the whole
     * group of the bound tier.
     */
    private fun onPrimaryButtonClick(state: BillingPlanCardState, view: View) {
        val selection = cardState?.selection
        if (selection == null) {
            onPlanCardActionListener?.onPlanGroupSelected(state.type.toPlanGroup)
        } else {
            onPlanCardActionListener?.onPlanSelected(selection)
        }
    }

    /**
     * Rebinds in place when the tier is unchanged, except for PRO. PRO is always reinflated, so a
     * change between the dual and single layouts picked by getPlanLayoutRes takes effect. Before
     * reinflating, listeners are detached from the old tier's controls, while those views can
     * still be found. After inflation the new tier's controls get their listener.
     */
    private fun bindPlanLayout(state: BillingPlanCardState) {
        if (currentPlanTier == state.type && currentPlanTier != PlanTier.PRO) {
            bindPlanDetails(state)
            return
        } else if (currentPlanTier == PlanTier.PLUS) {
            findViewById<ZenbefenSwitch?>(ViewIds.plusSwitch)?.clearOnCheckedChangeListener()
        } else if (currentPlanTier == PlanTier.PRO) {
            findViewById<ZenbefenMaterialButton?>(ViewIds.pro20Button)?.removeOnCheckedChangeListener(proListener)
            findViewById<ZenbefenMaterialButton?>(ViewIds.pro100Button)?.removeOnCheckedChangeListener(proListener)
        }

        binding.layoutDetail.removeAllViews()
        LayoutInflater.from(context).inflate(getPlanLayoutRes(state), binding.layoutDetail)

        when (state.type) {
            PlanTier.PLUS -> findViewById<ZenbefenSwitch?>(ViewIds.plusSwitch)?.setOnCheckedChangeListener(plusListener)
            PlanTier.PRO -> {
                findViewById<ZenbefenMaterialButton?>(ViewIds.pro20Button)?.addOnCheckedChangeListener(proListener)
                findViewById<ZenbefenMaterialButton?>(ViewIds.pro100Button)?.addOnCheckedChangeListener(proListener)
            }
            else -> {}
        }
        bindPlanDetails(state)

        // Updated only after inflation and binding, so the checks above always compare against the
        // layout that is actually on screen.
        currentPlanTier = state.type
    }

    /**
     * Appends the period text after the price and styles only that suffix with the secondary font,
     * 12sp and the secondary text color. The whole part keeps whatever spans it already carries.
     * Example: whole "$0" and suffix "/mo" give "$0/mo", with spans over indices 2 to 5.
     */
    private fun buildPriceText(priceWholePart: CharSequence, priceFractionalPart: CharSequence): SpannableStringBuilder {
        val priceBuilder = SpannableStringBuilder()
        priceBuilder.append(priceWholePart)
        val fractionalStart = priceBuilder.length

        priceBuilder.append(priceFractionalPart)
        priceBuilder.setSpan(
            TypefaceSpan2(ResourcesCompat.getFont(context, FontRes.secondaryFont)),
            fractionalStart,
            priceBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        priceBuilder.setSpan(
            AbsoluteSizeSpan(12.spToPxInt()),
            fractionalStart,
            priceBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        priceBuilder.setSpan(
            ForegroundColorSpan(MaterialColors.getColor(this, ThemeAttrs.secondaryTextColor)),
            fractionalStart,
            priceBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return priceBuilder
    }

    /**
     * Falls back to PlanGroup.PRO when no tier has been bound yet. Does nothing without a
     * listener.
     */
    private fun notifyPlanGroupSelected() {
        val listener = onPlanCardActionListener ?: return

        val type = currentPlanTier?.toPlanGroup ?: PlanGroup.PRO
        listener.onSeePlans(type)
    }

    /**
     * planType comes from the selected subscription, or otherwise from the tier's group base plan
     * type. It is only used for the device and user count text.
     */
    private fun bindPlanDetails(state: BillingPlanCardState) {
        val subscription = state.selection
        val planType = subscription?.planType ?: state.type.toPlanGroup.basePlanType

        when (state.type) {
            // The free tier shows a zero price in the local format of the first subscription.
            // Example: price "4,99 €" and currency "€" give a match on "4,99" and the text "0 €";
            // with no match, the text is "€ 0", or "0" if there is no currency. With no
            // subscriptions, the empty price falls through to "0".
            PlanTier.FREE -> {
                var priceWholePart: CharSequence = ""
                var symbol: String? = null
                var priceFractionalPart: CharSequence? = null
                state.subscriptions.firstOrNull()?.let {
                    priceWholePart = it.price ?: ""
                    symbol = it.currency
                    priceFractionalPart = symbol
                }
                val matcher = PRICE_PATTERN.matcher(priceWholePart)
                val text = if (matcher.find()) {
                    StringBuilder(priceWholePart)
                        .replace(matcher.start(0), matcher.end(0), "0")
                        .toString()
                } else if (priceFractionalPart == null || priceFractionalPart.isNullOrEmpty()) {
                    "0"
                } else {
                    "$symbol 0"
                }
                var priceText: CharSequence = text

                // The currency symbol is enlarged to 20sp only if it occurs verbatim in the final
                // text. A currency code that differs from the symbol in the price string gets no
                // span.
                val symbolIndex = symbol?.let { priceText.indexOf(it, ignoreCase = false) } ?: -1
                if (symbolIndex >= 0) {
                    priceText = SpannableStringBuilder(priceText).apply {
                        setSpan(
                            AbsoluteSizeSpan(20.spToPxInt()),
                            symbolIndex,
                            symbolIndex + symbol!!.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                binding.layoutDetail.apply {
                    findViewById<TextView>(ViewIds.priceText)?.apply {
                        this.text = buildPriceText(
                            priceText,
                            resources.getString(ResourceIds.pricePeriod, " ").trim()
                        )
                    }
                    findViewById<TextView>(ViewIds.planLimit)?.apply {
                        // An explicit plan limit from the state wins. Otherwise one count is shown
                        // when device and user counts are equal, and both counts are shown when
                        // they differ.
                        this.text = state.planLimit
                            ?: if (planType.deviceCount == planType.userCount) {
                                resources.getString(ResourceIds.deviceCount, planType.deviceCount)
                            } else {
                                resources.getString(ResourceIds.deviceAndUserCount, planType.deviceCount, planType.userCount)
                            }
                    }
                }
            }
            // Shows the selected subscription's description with its currency string enlarged.
            // With no selection, the price view gets an empty whole part plus the period suffix.
            PlanTier.PRO -> {
                val originPriceWithCurrency = state.selection?.currency
                var originPrice: CharSequence? = state.selection?.getDescription()

                val symbolIndex = if (originPriceWithCurrency != null && originPrice != null) {
                    originPrice.indexOf(originPriceWithCurrency, ignoreCase = false)
                } else {
                    -1
                }
                if (symbolIndex >= 0) {
                    originPrice = SpannableStringBuilder(originPrice).apply {
                        setSpan(
                            AbsoluteSizeSpan(20.spToPxInt()),
                            symbolIndex,
                            symbolIndex + originPriceWithCurrency!!.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                binding.layoutDetail.apply {
                    // Format the price
                    findViewById<TextView>(ViewIds.priceText)?.apply {
                        this.text = buildPriceText(
                            originPrice ?: "",
                            resources.getString(ResourceIds.pricePeriod, " ").trim()
                        )
                    }

                    // The planLimit id resolves to a container of toggle buttons in one inflated
                    // layout and to a plain TextView in another; each case is handled separately.
                    val container = findViewById<View>(ViewIds.planLimit)
                    if (container is ViewGroup) {
                        // Checked state follows the selected sku, and the checked button is
                        // disabled, matching what proListener enforces on user taps.
                        findViewById<ZenbefenMaterialButton?>(ViewIds.pro20Button)?.let {
                            it.isChecked = state.selection?.sku == "io.zenbefen.pro.m.20"
                            it.isEnabled = !it.isChecked
                        }
                        findViewById<ZenbefenMaterialButton?>(ViewIds.pro100Button)?.let {
                            it.isChecked = state.selection?.sku == "io.zenbefen.pro.m.100"
                            it.isEnabled = !it.isChecked
                        }
                    } else if (container is TextView) {
                        // Always shows the device count of PlanType.PRO_100, whatever the
                        // selection is.
                        container.text = resources.getString(ResourceIds.deviceCount, PlanType.PRO_100.deviceCount)
                    }
                }
            }
            PlanTier.PLUS -> {
                // These values come from the first monthly and first yearly subscription. They are
                // passed to buildDiscountText as the monthly and yearly amounts.
                val monthlyTrialPeriod = state.subscriptions.find { !it.isYearly }?.getTrialPeriod()
                val yearlyTrialPeriod = state.subscriptions.find { it.isYearly }?.getTrialPeriod()
                val originPriceWithCurrency = state.selection?.currency
                var originPrice: CharSequence? = state.selection?.getDescription()

                val symbolIndex = if (originPriceWithCurrency != null && originPrice != null) {
                    originPrice.indexOf(originPriceWithCurrency, ignoreCase = false)
                } else {
                    -1
                }

                if (symbolIndex >= 0) {
                    originPrice = SpannableStringBuilder(originPrice).apply {
                        setSpan(
                            AbsoluteSizeSpan(20.spToPxInt()),
                            symbolIndex,
                            symbolIndex + originPriceWithCurrency!!.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                binding.layoutDetail.apply {
                    // Format the price
                    findViewById<TextView>(ViewIds.priceText)?.apply {
                        this.text = buildPriceText(
                            originPrice ?: "",
                            resources.getString(ResourceIds.pricePeriod, " ").trim()
                        )
                    }

                    findViewById<ZenbefenSwitch?>(ViewIds.plusSwitch)?.apply {
                        // With no selection the switch is set to unchecked, which corresponds to
                        // the monthly side in plusListener.
                        isChecked = state.selection?.isYearly ?: false
                    }

                    // The discount line needs both values; if either is missing, it is hidden
                    // instead of left stale from an earlier bind.
                    if (yearlyTrialPeriod != null && monthlyTrialPeriod != null) {
                        val discountView = findViewById<TextView>(ViewIds.discountText)
                        discountView?.apply {
                            visibility = VISIBLE
                            text = buildDiscountText(monthlyTrialPeriod, yearlyTrialPeriod)
                        }
                    } else {
                        val discountView = findViewById<TextView>(ViewIds.discountText)
                        discountView?.apply {
                            visibility = GONE
                        }
                    }

                    findViewById<TextView>(ViewIds.planLimit)?.apply {
                        text = state.planLimit
                            ?: if (planType.deviceCount == planType.userCount) {
                                resources.getString(ResourceIds.deviceCount, planType.deviceCount)
                            } else {
                                resources.getString(ResourceIds.deviceAndUserCount, planType.deviceCount, planType.userCount)
                            }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Computes the saving of the yearly amount against twelve monthly ones, truncated to a whole
     * percent. Example: monthly 10 and yearly 96 give 120, then (120 - 96) / 120 = 0.2, which
     * shows as "20%". The first line is uppercased in the app locale; the note on the second line
     * gets the secondary text color.
     */
    private fun buildDiscountText(monthlyTrialPeriod: Long, yearlyTrialPeriod: Long): SpannableStringBuilder {
        val yearMonthPrice = monthlyTrialPeriod.times(12)
        val discountText = SpannableStringBuilder()
        val formattedDiscount =
            resources.getString(
                ResourceIds.discountPercent,
                "${(((yearMonthPrice - yearlyTrialPeriod) / yearMonthPrice.toFloat()) * 100).toInt()}%"
            )
        discountText
            .append(formattedDiscount.uppercase(AppLocales.getAppLocale()))
            .append('\n')
        val discountLength = discountText.length
        discountText.append(resources.getString(ResourceIds.discountNote))
        discountText.setSpan(
            ForegroundColorSpan(MaterialColors.getColor(this, ThemeAttrs.secondaryTextColor)),
            discountLength,
            discountText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return discountText
    }

    /**
     * Only ENTERPRISE uses the enterprise layout; every other tier shares the list layout.
     */
    private fun bindCardLayout(state: BillingPlanCardState) {
        if (state.type != PlanTier.ENTERPRISE) {
            bindListLayout(state)
        } else {
            bindEnterpriseLayout(state)
        }
    }

    /**
     * Builds the enterprise area only when it is not already inflated. Later binds while it is
     * current change nothing here, including the details list. The action button here always
     * requests details, whatever the action code is.
     */
    private fun bindEnterpriseLayout(state: BillingPlanCardState) {
        if (lastLayoutRes == null || lastLayoutRes != LayoutIds.enterpriseDetails) {
            binding.layoutMain.removeAllViews()

            LayoutInflater.from(context).inflate(LayoutIds.enterpriseDetails, binding.layoutMain)
            lastLayoutRes = LayoutIds.enterpriseDetails

            val actionContainer = binding.layoutMain.findViewById<FrameLayout>(ViewIds.actionContainer)
            actionContainer?.removeAllViews()
            val cardLayoutRes = getCardLayoutRes(state.action, state.type)
            LayoutInflater.from(context).inflate(cardLayoutRes, actionContainer, true)
            val actionView = actionContainer?.children?.firstOrNull() as? ZenbefenMaterialButton
            actionView?.setOnClickListener { view -> onActionClick(view) }

            val learnMoreButton = binding.layoutMain.findViewById<Button>(ViewIds.learnMoreButton)
            learnMoreButton?.setOnClickListener { view -> openLearnMore(view) }

            binding.layoutMain.findViewById<RecyclerView>(ViewIds.detailsList)?.apply {
                recyclerView = this
                setHasFixedSize(false)
                // A collapsedDetailsCount of -1 means every detail row is counted. This adapter's
                // second argument is always true, unlike the list layout, which uses !animate.
                adapter = DetailAdapter(
                    if (state.collapsedDetailsCount == -1) state.planDetails.size else state.collapsedDetailsCount,
                    true,
                    state.planDetails
                )
                addItemDecoration(PlanItemSpacingDecoration(16.dpToPxInt()))
                setItemViewCacheSize(5)
            }
        }
    }

    private fun onActionClick(view: View) {
        onPlanCardActionListener?.onDetailsRequested()
    }

    private fun openLearnMore(view: View) {
        WebViewActivity.openUrl(view.context, view.resources.getString(ResourceStrings.learnMoreUrl))
    }

    /**
     * When the list layout has to be inflated, the details list, spacing decoration and show-more
     * text are set up once. Otherwise only the adapter is replaced, so the decoration is not added
     * a second time.
     */
    private fun bindListLayout(state: BillingPlanCardState) {
        val inflater = LayoutInflater.from(context)
        if (lastLayoutRes == null || lastLayoutRes != LayoutIds.planDetails) {
            binding.layoutMain.removeAllViews()

            inflater.inflate(LayoutIds.planDetails, binding.layoutMain, true)
            lastLayoutRes = LayoutIds.planDetails

            binding.layoutMain.findViewById<RecyclerView>(ViewIds.detailsList)?.apply {
                recyclerView = this
                adapter = DetailAdapter(
                    if (state.collapsedDetailsCount == -1) state.planDetails.size else state.collapsedDetailsCount,
                    !animate,
                    state.planDetails
                )
                addItemDecoration(PlanItemSpacingDecoration(16.dpToPxInt()))
                setItemViewCacheSize(5)
            }

            binding.layoutMain.findViewById<TextView>(ViewIds.showMoreText)
                ?.apply {
                    // Show-more appears only when there are details to expand, a collapsed count
                    // is set (not -1) and animate is still true. Once collapseList runs, later
                    // binds keep it hidden.
                    visibility = if (state.planDetails.isNotEmpty() && state.collapsedDetailsCount != -1 && animate) {
                        VISIBLE
                    } else {
                        GONE
                    }
                    infoView = this
                    applyVisibilityAnimation()
                    setOnClickListener { view -> onExpandClick(view) }
                }
        } else {
            recyclerView?.adapter = DetailAdapter(
                if (state.collapsedDetailsCount == -1) state.planDetails.size else state.collapsedDetailsCount,
                !animate,
                state.planDetails
            )
        }

        binding.layoutMain.findViewById<TextView>(ViewIds.seePlansText)
            ?.apply {
                // Action code 2 turns the see-plans text into a link. PRO uses a three-name
                // template and other tiers use a two-name one. If the highlight string does not
                // occur in the formatted text, the text stays unstyled.
                if (state.action == 2) {
                    setOnClickListener { view -> onSeePlansClick(view) }
                    this.text = if (state.type == PlanTier.PRO) {
                        SpannableStringBuilder(resources.getString(ResourceIds.seePlansProText, state.planName, state.otherPlanName1, state.otherPlanName2))
                            .apply {
                                val seePlans = resources.getString(ResourceIds.seePlansHighlight)
                                val indexOfSeePlans = this.indexOf(seePlans, ignoreCase = false)
                                if (indexOfSeePlans < 0) {
                                    return@apply
                                }

                                setSpan(
                                    ForegroundColorSpan(MaterialColors.getColor(this@PlanCardView, ThemeAttrs.accentTextColor)),
                                    indexOfSeePlans,
                                    indexOfSeePlans + seePlans.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    indexOfSeePlans,
                                    indexOfSeePlans + seePlans.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                    } else {
                        SpannableStringBuilder(resources.getString(ResourceIds.seePlansText, state.planName, state.otherPlanName2))
                            .apply {
                                val seePlans = resources.getString(ResourceIds.seePlansHighlight)
                                val indexOfSeePlans = this.indexOf(seePlans, ignoreCase = false)
                                if (indexOfSeePlans < 0) {
                                    return@apply
                                }

                                setSpan(
                                    ForegroundColorSpan(MaterialColors.getColor(this@PlanCardView, ThemeAttrs.accentTextColor)),
                                    indexOfSeePlans,
                                    indexOfSeePlans + seePlans.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    indexOfSeePlans,
                                    indexOfSeePlans + seePlans.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                    }
                    visibility = View.VISIBLE
                } else {
                    // Any other action clears the handler and hides the text, so a click from an
                    // earlier bind cannot fire.
                    setOnClickListener(null)
                    visibility = View.GONE
                }
            }

        // The action area is rebuilt only when the action code or tier changes. The click lambda
        // captures state, but a new tier always triggers a rebuild, so the captured type stays
        // current.
        if (lastCardType != state.action || lastPlanTier != state.type) {
            lastCardType = state.action
            lastPlanTier = state.type

            val actionContainer = binding.layoutMain.findViewById<FrameLayout?>(ViewIds.actionContainer)

            val actionView = actionContainer?.children?.firstOrNull() as? ZenbefenMaterialButton
            // The old button's click listener is cleared before the views are removed.
            actionView?.setOnClickListener(null)
            actionContainer?.removeAllViews()

            // Action -1 leaves the container empty. Codes 0, 2 and 5 keep the label defined in
            // their layout; the others set their own label, and code 4 includes the plan name.
            if (state.action != -1) {
                val cardLayoutRes = getCardLayoutRes(state.action, state.type)
                inflater.inflate(cardLayoutRes, actionContainer, true)
                val primaryButton = actionContainer?.children?.firstOrNull() as? ZenbefenMaterialButton

                when (state.action) {
                    1 -> primaryButton?.setText(ResourceIds.buttonBuyNow)
                    3 -> primaryButton?.setText(ResourceIds.buttonCancel)
                    4 -> primaryButton?.text = resources.getString(ResourceIds.buttonChangePlan, state.planName)
                    6 -> primaryButton?.setText(ResourceIds.buttonRenew)
                    7 -> primaryButton?.setText(ResourceIds.buttonUpgrade)
                }
                primaryButton?.setOnClickListener { view -> onPrimaryButtonClick(state, view) }
            }
        }
    }

    private fun onExpandClick(view: View) {
        collapseList()
    }

    private fun onSeePlansClick(view: View) {
        notifyPlanGroupSelected()
    }

    /**
     * cardState is set first because the listeners and click handlers read it. bindPlanLayout runs
     * before bindCardLayout, which matches the order of the two areas.
     */
    fun bind(planCardState: BillingPlanCardState, shouldAnimate: Boolean) {
        cardState = planCardState
        binding.planName.setPlan(planCardState.type, planCardState.planName)

        binding.titleText.text = planCardState.planSubtitle

        animate = !shouldAnimate
        bindPlanLayout(planCardState)
        bindCardLayout(planCardState)
    }

    /**
     * After this call, the toggle listeners report nothing and the primary button falls back to
     * onPlanGroupSelected.
     */
    fun clearCardState() {
        cardState = null
    }

    /**
     * Needs both the details list and the show-more text to have been captured; otherwise it
     * returns silently. It also requires a bound tier, because of the non-null assertion below.
     * Setting animate to false makes later binds skip the show-more text.
     */
    fun collapseList() {
        val recyclerView = recyclerView ?: return
        val infoView = infoView ?: return
        animate = false

        animator?.cancel()
        onPlanCardActionListener?.onCollapsed(currentPlanTier!!)

        // The delayed transition animates the layout change caused by expand(). At the same time,
        // the show-more text's height is animated from its measured height to 0 over 300 ms.
        TransitionManager.beginDelayedTransition(binding.layoutMain)
        (recyclerView.adapter as? DetailAdapter)?.expand()
        recyclerView.requestLayout()
        animator = AnimatorSet().apply {
            duration = 300
            playSequentially(
                HeightAnimatorUtils.createHeightAnimator(infoView, infoView.measuredHeight, 0),
            )
            addListener(object : AnimatorListenerAdapter() {
                // After the height reaches 0, the view is made invisible and the list is marked
                // for a fresh layout pass.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@PlanCardView.infoView?.visibility = View.INVISIBLE
                    this@PlanCardView.recyclerView?.forceLayout()
                }
            })
            start()
        }
    }

    interface PlanActionListener2 {

        fun onPlanSelected(planInfo: Subscription)

        fun onPlanChanged(subscription: Subscription)

        fun onPlanGroupSelected(planGroup: PlanGroup)

        fun onSeePlans(planGroup: PlanGroup)

        fun onDetailsRequested()

        /**
         * This is the only callback with a default empty body; implementers must provide all the
         * others.
         */
        fun onCollapsed(type: PlanTier) {
        }
    }

    companion object {

        // Matches the numeric part of a formatted price
        private val PRICE_PATTERN: Pattern =
            Pattern.compile("(((\\d+)(,|.)(\\d+))+((,|.)(\\d+))*)", Pattern.CASE_INSENSITIVE)

        /**
         * PRO chooses the dual layout when there are exactly two subscriptions and the single
         * layout otherwise.
         */
        private fun getPlanLayoutRes(planType: BillingPlanCardState): Int {
            return when (planType.type) {
                PlanTier.ENTERPRISE -> {
                    LayoutIds.planEnterprise
                }
                PlanTier.FREE -> {
                    LayoutIds.planFree
                }
                PlanTier.PRO -> {
                    if (planType.subscriptions.size == 2) {
                        LayoutIds.planProDual
                    } else {
                        LayoutIds.planProSingle
                    }
                }
                PlanTier.PLUS -> {
                    LayoutIds.planPlus
                }
            }
        }

        /**
         * Maps the action code to the layout inflated into the action container. Codes 1, 4 and 7
         * share the button layout and code 2 uses the see-plans layout, each with a PRO variant.
         * Codes 3 and 6 share the outlined layout. Code 0 and any unknown code give the empty
         * layout.
         */
        private fun getCardLayoutRes(cardType: Int, type: PlanTier): Int {
            return when (cardType) {
                0 -> LayoutIds.cardActionEmpty
                1, 4, 7 -> if (type == PlanTier.PRO) {
                    LayoutIds.cardActionProButton
                } else {
                    LayoutIds.cardActionButton
                }
                2 -> if (type == PlanTier.PRO) {
                    LayoutIds.cardActionProSeePlans
                } else {
                    LayoutIds.cardActionSeePlans
                }
                3, 6 -> LayoutIds.cardActionOutlined
                5 -> LayoutIds.cardActionAlternative
                else -> LayoutIds.cardActionEmpty
            }
        }
    }
}
