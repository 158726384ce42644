/*
 * Reports a click as a full-screen WidgetAction for the stored position. Clicks do nothing while
 * the position is still -1 or no callback is set, so setPosition and setCallback must run first.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.view.View
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.WidgetAction
import app.dashboard.adapters.DashboardEventListener

internal class ClickHandler : View.OnClickListener {

  // -1 means no position has been set
  private var position = -1
  private var callback: DashboardEventListener? = null

  fun clearCallback() {
    callback = null
  }

  fun setCallback(callback: DashboardEventListener?) {
    this.callback = callback
  }

  fun setPosition(position: Int) {
    this.position = position
  }

  override fun onClick(view: View) {
    if (position != -1) {
      callback?.onPropertyUpdate(position, WidgetAction(ViewIds.fullScreenAction))
    }
  }
}
