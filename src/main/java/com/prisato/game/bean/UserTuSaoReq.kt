/*
 * Pairs an orderId with content; only orderId can be reassigned later.
 */
package com.prisato.game.bean

class UserTuSaoReq (
    var orderId: String,
    val content: String
)
