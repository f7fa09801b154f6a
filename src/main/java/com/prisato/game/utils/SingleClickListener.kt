/*
 * Runs clickFunc only when more than interval milliseconds have passed since the last accepted
 * click. For example, with interval 500, a click at t+300 is ignored and one at t+600 runs.
 * Ignored clicks do not move lastClickTime.
 */
package com.prisato.game.utils

import android.view.View

class SingleClickListener<out T : View>(
    private val interval: Long = 500,
    private var clickFunc: ((view: T) -> Unit)?
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val current = System.currentTimeMillis()
        if (current - lastClickTime > interval) {
            clickFunc?.invoke(v as T)
            lastClickTime = current
        }
    }
}
