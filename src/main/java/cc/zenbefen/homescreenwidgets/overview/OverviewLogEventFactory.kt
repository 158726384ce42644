/*
 * Serves a list of log events, fixed at construction, as remote widget rows. Each row is built by
 * OverviewLogEventListRemoteViewService.populateViews with the compact flag, and each event's id
 * doubles as its row id.
 */
package cc.zenbefen.homescreenwidgets.overview

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import cc.zenbefen.model.core.device.LogEvent

class OverviewLogEventFactory(
    private val context: Context,
    private val logEvents: ArrayList<LogEvent>,
    private val compact: Boolean
) : RemoteViewsService.RemoteViewsFactory {

    override fun onCreate() {}

    /**
     * Does nothing, so rows always come from the list handed in at construction.
     */
    override fun onDataSetChanged() {}

    override fun onDestroy() {}

    override fun getCount(): Int = logEvents.size

    override fun getViewAt(position: Int): RemoteViews?{
        return OverviewLogEventListRemoteViewService.populateViews(context, logEvents[position], compact)
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int = 3

    override fun getItemId(position: Int): Long = logEvents[position].id

    override fun hasStableIds(): Boolean = true
}
