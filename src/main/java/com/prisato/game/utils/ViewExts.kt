/*
 * Listener shortcuts that hand the receiver to the lambda with its own view type. singleClick
 * delegates throttling to SingleClickListener and defaults the interval to 500 ms.
 */
package com.prisato.game.utils

import android.view.View

fun <T : View> T.click(action: (view: T) -> Unit) {
    setOnClickListener { action(this) }
}

fun <T : View> T.longClick(action: (view: T) -> Boolean) {
    setOnLongClickListener { action(this) }
}

fun <T : View> T.singleClick(
    interval: Long = 500,
    action: ((view: T) -> Unit)?
) {
    setOnClickListener(SingleClickListener(interval, action))
}
