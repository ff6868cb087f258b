/*
 * Blinks an ImageView on the main thread through a chain of self-sent messages. Even steps hide
 * the card for 300 ms and odd steps show it for 500 ms. step counts handled messages. start resets
 * the count and restarts the chain, while stop cancels it and hides the card.
 */
package io.flutter.plugins.flutter_vf_camera.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView

class CardAnimation(val card: ImageView) {
    private lateinit var uiHandler: Handler
    var step = 0

    init {
        uiHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when {
                    // The return skips step++, so the chain ends at step 9 with the card hidden by
                    // step 8.
                    step > 8 -> {
                        return
                    }
                    step % 2 == 0 -> {
                        card.visibility = View.GONE
                        uiHandler.sendEmptyMessageDelayed(0, 300)
                    }
                    else -> {
                        card.visibility = View.VISIBLE
                        uiHandler.sendEmptyMessageDelayed(0, 500)
                    }
                }
                step++
            }
        }
    }

    fun start() {
        step = 0
        if (uiHandler.hasMessages(0)) uiHandler.removeMessages(0)
        uiHandler.sendEmptyMessage(0)
    }

    fun stop() {
        if (uiHandler.hasMessages(0)) {
            uiHandler.removeMessages(0)
            // The card is hidden only when a message was pending, since a finished chain already
            // left it hidden.
            card.visibility = View.GONE
        }
    }
}
