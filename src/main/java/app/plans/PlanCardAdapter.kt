/*
 * Shows one plan card per entry of a state array and routes card actions outward. updateStates
 * swaps the array, records the pro flag for the PRO tier and redraws every row. Each bound card
 * gets one shared proxy listener that forwards to listener, except collapse, which marks that tier
 * in proFlags for later binds. Recycling clears the card's listener and state.
 */
package app.plans

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing2.Subscription
import app.billing3.BillingPlanCardState
import app.billing3.PlanTier
import app.ui.plancard.PlanCardView
import cc.zenbefen.model.additional.PlanGroup
import java.util.EnumMap

class PlanCardAdapter : RecyclerView.Adapter<PlanCardViewHolder>() {

    /**
     * While null, every forwarded card action is dropped.
     */
    var listener: PlanCardView.PlanActionListener2? = null

    private val listenerLazy: Lazy<PlanCardListener> = lazy { PlanCardListener() }
    private val proxyListener: PlanCardListener by listenerLazy

    private var states: Array<BillingPlanCardState> = emptyArray()

    /**
     * Tiers never set read as false when bound. For example, after updateStates with isPro false,
     * a PRO card binds false until onCollapsed(PRO) sets it true; the next updateStates overwrites
     * PRO only, leaving other collapsed tiers true.
     */
    private val proFlags = EnumMap<PlanTier, Boolean>(PlanTier::class.java)

    override fun getItemCount(): Int = states.size

    /**
     * Ids come from the tier ordinal, so they are unique only while no tier appears twice in
     * states.
     */
    override fun getItemId(position: Int): Long = states[position].type.ordinal.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanCardViewHolder {
        val view = PlanCardView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT,
        )
        return PlanCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlanCardViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onViewRecycled(holder: PlanCardViewHolder) {
        unbindHolder(holder)
    }

    fun updateStates(states: Array<BillingPlanCardState>, isPro: Boolean) {
        this.states = states
        proFlags[PlanTier.PRO] = isPro
        // Rebinds every visible card, which picks up both the new states and the new PRO flag.
        notifyDataSetChanged()
    }

    fun bindHolder(holder: PlanCardViewHolder, position: Int) {
        val state = states[position]
        val isPro = proFlags[state.type] ?: false
        holder.bindState(state, isPro)
        holder.planCard.onPlanCardActionListener = proxyListener
    }

    fun unbindHolder(holder: PlanCardViewHolder) {
        super.onViewRecycled(holder)
        holder.planCard.onPlanCardActionListener = null
        holder.planCard.clearCardState()
    }

    inner class PlanCardListener : PlanCardView.PlanActionListener2 {
        override fun onPlanSelected(subscription: Subscription) {
            listener?.onPlanSelected(subscription)
        }

        override fun onPlanGroupSelected(planGroup: PlanGroup) {
            listener?.onPlanGroupSelected(planGroup)
        }

        override fun onPlanChanged(subscription: Subscription) {
            listener?.onPlanChanged(subscription)
        }

        override fun onDetailsRequested() {
            listener?.onDetailsRequested()
        }

        override fun onCollapsed(type: PlanTier) {
            // No notify call follows, so the flag takes effect only the next time a card of this
            // tier is bound.
            proFlags[type] = true
        }

        override fun onSeePlans(planGroup: PlanGroup) {
            listener?.onSeePlans(planGroup)
        }
    }

}
