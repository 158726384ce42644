/*
 * Binds a media-player widget whose play, previous and next buttons write a command string to the
 * widget's value data stream. bindContent finds the views and attaches one shared
 * PlayerClickListener, and onBindExtras hands it the dashboard listener. bindWidget sets the
 * label, play icon and theme colors, then gives the listener the player and its mapped stream. A
 * tap maps the view id to a command and sends a WriteValueAction through onServerAction. onRecycle
 * resets the listener and detaches every view.
 */
package app.widgets2

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.MenuResIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.other.Player
import cc.zenbefen.theme.material.ZenbefenImageView

class PlayerWidgetView : BaseWidgetAdapter(LayoutIds.playerWidget) {

    private var labelView2: TextView? = null

    private var playView: ZenbefenImageView? = null
    private var prevView: ZenbefenImageView? = null
    private var nextView: ZenbefenImageView? = null

    private val clickListener: PlayerClickListener by lazy { PlayerClickListener() }

    override fun onBindExtras(view: View, eventListener: DashboardEventListener?) {
        super.onBindExtras(view, eventListener)
        clickListener.callback = eventListener
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        widget as Player

        labelView2?.text = widget.label

        // menuRes3 is shown while playing and menuRes2 otherwise; onClick uses the same mapping.
        if (widget.isOnPlay) {
            playView?.setImageResource(MenuResIds.menuRes3)
        } else {
            playView?.setImageResource(MenuResIds.menuRes2)
        }

        val lightColor = widget.themeColor.lightColor
        val darkColor = widget.themeColor.darkColor

        // All three controls share the widget's light and dark theme colors.
        prevView?.setThemeColors(lightColor, darkColor)
        nextView?.setThemeColors(lightColor, darkColor)
        playView?.setThemeColors(lightColor, darkColor)

        clickListener.bind(widget, mapPinStream(widget))
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        labelView2 = view.findViewById(ViewIds.playerLabel)
        this.playView = view.findViewById(ViewIds.playerPlay)
        this.prevView = view.findViewById(ViewIds.playerPrev)
        this.nextView = view.findViewById(ViewIds.playerNext)
        playView?.setOnClickListener(clickListener)
        prevView?.setOnClickListener(clickListener)
        nextView?.setOnClickListener(clickListener)
    }

    override fun onRecycle(view: View) {
        clickListener.reset()
        playView?.setOnClickListener(null)
        playView = null
        prevView?.setOnClickListener(null)
        prevView = null
        nextView?.setOnClickListener(null)
        nextView = null
        labelView2 = null
    }

    /**
     * Holds the player and stream from the last bind; reset clears them so taps after recycling do
     * nothing.
     */
    internal class PlayerClickListener : View.OnClickListener {

        private var player: Player? = null
        private var valueStream: ValueDataStream? = null
        var callback: DashboardEventListener? = null

        fun reset() {
            this.player = null
            this.valueStream = null
        }

        fun bind(player: Player, valueDataStream: ValueDataStream?) {
            this.player = player
            this.valueStream = valueDataStream
        }

        override fun onClick(view: View) {
            // With no bound player, every tap is ignored.
            val player = player ?: return
            val command = when (view.id) {
                ViewIds.playerPlay -> {
                    // The toggle changes the bound player object and its icon before the checks
                    // below, so state flips even when no command is sent; e.g. isOnPlay false
                    // becomes true, icon menuRes3, command "play".
                    val isOnPlay = !player.isOnPlay
                    player.isOnPlay = isOnPlay
                    (view as ImageView).setImageResource(if (isOnPlay) MenuResIds.menuRes3 else MenuResIds.menuRes2)
                    if (isOnPlay) "play" else "stop"
                }
                ViewIds.playerPrev -> "prev"
                ViewIds.playerNext -> "next"
                else -> null
            }
            if (command == null) {
                return
            }

            val valueDataStream = valueStream
            // Without a stream, or when the player is not ready for hardware actions, the command
            // is dropped.
            if (valueDataStream == null || !player.isReadyForHardwareAction) {
                return
            }

            // The action carries the player's targetId, the widget, its stream and the command
            // string.
            callback?.onServerAction(
                WriteValueAction.obtain(
                    player.targetId,
                    player,
                    valueDataStream,
                    command
                )
            )
        }
    }
}
