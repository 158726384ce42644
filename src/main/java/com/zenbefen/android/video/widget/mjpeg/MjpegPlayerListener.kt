/*
 * Receives MjpegView stream events and posts them as messages to a Handler on the main looper, so
 * the progress bar change and onFailure run on the main thread whichever thread reports the event.
 * The first frame hides the progress bar. An error invokes onFailure and drops the error text.
 * Close events are ignored.
 */
package com.zenbefen.android.video.widget.mjpeg

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import logging.LogUtils
import org.slf4j.Logger

internal class MjpegPlayerListener(
    private val progressBar: ProgressBar,
    private val onFailure: () -> Unit
) : MjpegView.Listener {

    private val logger: Logger = LogUtils.getLoggerProvider().getLogger("MJPEGPlayerListener")

    private val handler = Handler(Looper.getMainLooper()) { handleMessage(it) }

    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == MESSAGE_FIRST_FRAME) {
            progressBar.visibility = View.GONE
            return true
        } else if (msg.what == MESSAGE_ERROR) {
            onFailure.invoke()
            return true
        }
        // Returning false lets the Handler fall through to its own handleMessage for any other
        // message code.
        return false
    }

    override fun onError(error: String) {
        handler.sendEmptyMessage(MESSAGE_ERROR)
    }

    override fun onFirstFrame() {
        handler.sendEmptyMessage(MESSAGE_FIRST_FRAME)
    }

    override fun onClosed() {
    }

    companion object {
        private const val MESSAGE_FIRST_FRAME: Int = 100
        private const val MESSAGE_ERROR: Int = 101
    }
}
