package cc.zenbefen.core.activity

import android.os.Handler
import android.webkit.JavascriptInterface
import androidx.annotation.Keep

internal class ZenbefenAPI(private var handler: Handler?) {
    /**
     * Passing null detaches the owner, so closeScreen sends nothing until a handler is set again.
     */
    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    // Called from web content; the handler's owner treats message 10 as a request to close the screen
    @JavascriptInterface
    @Keep
    @Suppress("unused")
    fun closeScreen() {
        this.handler?.sendEmptyMessage(10)
    }

    companion object
}
