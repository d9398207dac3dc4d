/*
 * Tells single taps from double taps. The first tap sets isWaiting and posts onSingleClick for
 * doubleClickTime ms later. A second tap inside that window cancels the posted call and runs
 * onDoubleClick. With 350 ms, taps at 0 and 200 ms give a double click, while taps at 0 and 400 ms
 * give a single click at 350 ms and then start a new wait.
 */
package com.torvolio.restokitchen.comman

import android.os.Handler
import android.os.Looper
import android.view.View

class DoubleClickListener(
    private val doubleClickTime: Long = 350,
    private val onDoubleClick: () -> Unit,
    private val onSingleClick: () -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0
    private var isWaiting = false
    private val handler = Handler(Looper.getMainLooper())

    override fun onClick(v: View?) {
        val clickTime = System.currentTimeMillis()

        if (isWaiting && clickTime - lastClickTime <= doubleClickTime) {
            isWaiting = false
            // Drops the pending single-click runnable; this handler posts nothing else.
            handler.removeCallbacksAndMessages(null)
            onDoubleClick()
        } else {
            isWaiting = true
            lastClickTime = clickTime

            handler.postDelayed({
                if (isWaiting) {
                    isWaiting = false
                    onSingleClick()
                }
            }, doubleClickTime)
        }
    }
}
