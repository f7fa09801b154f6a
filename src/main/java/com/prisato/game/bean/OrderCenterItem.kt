/*
 * Describes one order entry by its beans, creation time, title and type, each kept as a String.
 */
package com.prisato.game.bean

class OrderCenterItem(
    val beans: String,
    val createTime: String,
    val title: String,
    val type: String
) {
}
