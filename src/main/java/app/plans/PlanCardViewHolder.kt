/*
 * Holds one PlanCardView as its item view and hands each state and pro flag straight to it.
 */
package app.plans

import androidx.recyclerview.widget.RecyclerView
import app.billing3.BillingPlanCardState
import app.ui.plancard.PlanCardView

class PlanCardViewHolder(
    val planCard: PlanCardView,
) : RecyclerView.ViewHolder(planCard) {

    fun bindState(state: BillingPlanCardState, isPro: Boolean) {
        planCard.bind(state, isPro)
    }

}
