/*
 * Dashboard handler for VIDEO widgets that keeps copies of its bound videos and tells the shared
 * ExoPlayerPool when videos are bound, unbound or reset.
 */
package app.video.player

import app.dashboard2.WidgetHandler
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.Video
import cc.zenbefen.service.ZenbefenService

class VideoWidget(
    dashBoardType: DashBoardType?,
    deviceId: Int,
    sessionId: Long,
    pageType: PageType?,
    pageIndex: Int
) :
    WidgetHandler(WidgetType.VIDEO, dashBoardType, deviceId, sessionId, pageType, pageIndex, null) {

    private val widgets = HashSet<Video>()

    override fun onAttach(service: ZenbefenService) {
        // On each attach, pool players for every copy collected so far are released and the set is
        // emptied, so collection starts over.
        ExoPlayerPool.getInstance().releaseVideos(widgets)
        widgets.clear()
    }

    override fun bindWidget(service: ZenbefenService, widget: Widget) {
        widget as Video
        ExoPlayerPool.getInstance().onVideoRemoved(widget)
        // A full copy with value is stored, not the passed widget instance.
        widgets.add(widget.createFullCopyWithValue() as Video)
    }

    override fun unbindWidget(service: ZenbefenService, widget: Widget) {
        widget as Video
        ExoPlayerPool.getInstance().releaseVideo(widget)
    }
}
